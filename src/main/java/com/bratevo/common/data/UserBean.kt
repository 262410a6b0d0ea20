/*
 * User record carried inside LoginBean; every field is a nullable String defaulting to null, so
 * even coordinates, times and counts arrive as text and any of them may be missing.
 */
package com.bratevo.common.data

data class UserBean(
    val isOne: String? = null,
    val sexy: String? = null,
    val headImage: String? = null,
    val roleGuid: String? = null,
    val loginLatitude: String? = null,
    val wxId: String? = null,
    val type: String? = null,
    val modifyGuid: String? = null,
    val lastLoginIp: String? = null,
    val nick: String? = null,
    val lastLoginTime: String? = null,
    val password: String? = null,
    val expireTime: String? = null,
    val modifyTime: String? = null,
    val phone: String? = null,
    val createTime: String? = null,
    val guid: String? = null,
    val loginLongitude: String? = null,
    val username: String? = null,
    val status: String? = null,
    val lookHouseNum: String? = null,
    val alreadyLookNum: String? = null
)
