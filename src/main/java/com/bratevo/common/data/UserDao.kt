/*
 * Keeps user data and app flags in memory and copies each change into the default MMKV store. Each
 * property reads its stored value once, when the object is first used, and takes that as its start
 * value. Each assignment runs an observable delegate that writes to MMKV only when the new value
 * differs from the old one. After that, reads never go back to MMKV, so values written to the same
 * keys elsewhere are not seen until the process restarts.
 */
package com.bratevo.common.data

import com.tencent.mmkv.MMKV
import kotlin.properties.Delegates

object UserDao {
    private const val userInfoExtra = "userInfoExtra"
    /**
     * The type is nullable and takes decodeString's result as it comes, whereas userToken below
     * turns a null result into an empty string.
     */
    var userInfoStr: String? by Delegates.observable(
        MMKV.defaultMMKV().decodeString(userInfoExtra, ""),
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(userInfoExtra, newValue)
            }
        })

    private const val userTokenExtra = "userTokenExtra"
    var userToken: String by Delegates.observable(
        MMKV.defaultMMKV().decodeString(
            userTokenExtra,
            ""
        ) ?: "",
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(userTokenExtra, newValue)
            }
        })

    private const val isIn = "isFirstIn"
    /**
     * When the key has never been written this reads true, so a fresh install counts as a first
     * launch until false is assigned.
     */
    var isFirstIn by Delegates.observable(
        MMKV.defaultMMKV().decodeBool(isIn, true),
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(isIn, newValue)
            }
        })

    private const val isAgreeExtra = "isAgreeExtra"
    var isAgree by Delegates.observable(
        MMKV.defaultMMKV().decodeBool(isAgreeExtra, false),
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(isAgreeExtra, newValue)
            }
        })

    /**
     * The value saved under is the string, not the constant's name.
     */
    private const val isUserAgreemententExtra = "isUserAgreementExtra"
    var isUserAgreement by Delegates.observable(
        MMKV.defaultMMKV().decodeBool(isUserAgreemententExtra, false),
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(isUserAgreemententExtra, newValue)
            }
        })

    //开发还是线上环境
    private const val urlExtra = "urlExtra"
    /**
     * Defaults to the formal environment when nothing is stored.
     */
    var urlEnvironment by Delegates.observable(
        MMKV.defaultMMKV().decodeInt(urlExtra, NetPath.TYPE_FORMAL),
        { _, oldValue, newValue ->
            if (oldValue != newValue) {
                MMKV.defaultMMKV().encode(urlExtra, newValue)
            }
        })

}
