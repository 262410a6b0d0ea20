/*
 * Wraps the one-key login SDK. The only step here is the number pre-fetch that runs before login.
 */
package com.welvatia.house.util

import android.app.Activity
import com.bratevo.common.utils.LogUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager

/**
 * 闪验一键登录
 */
object ShanYanUtil {

    /**
     * 预取号，为一键登录做准备；结果只记日志，登录时再拉起授权页
     */
    fun readyOneKeyLogin(activity: Activity) {
        // The callback only logs the code and result. Nothing here acts on a failed pre-fetch.
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            LogUtils.d("闪验预取号：$code $result")
        }
    }
}
