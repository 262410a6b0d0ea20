/*
 * Holds ARouter path strings and opens those routes through the ARouter singleton, plus a helper
 * that opens the phone dialer. Each path must match the route declared on its target activity, or
 * the navigation finds no destination.
 */
package com.bratevo.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter

object RouteUtil {
    const val PATH_MAIN = "/app/MainActivity"
    const val PATH_LOGIN = "/app/LoginActivity"
    const val PATH_PASSWORD_LOGIN = "/app/PasswordLoginActivity"
    const val PATH_MY_ASSETS = "/app/MyAssetsActivity"
    const val PATH_COIN = "/main/MyCoinActivity"
    const val PATH_RECHARGE = "/app/RechargeActivity"
    const val PATH_REPORT = "/app/ReportActivity"
    const val PATH_UPDATE_PASSWORD = "/app/ForgetPayPasswordActivity"
    const val PATH_APPLY_FOR_BUSINESS = "/app/ApplyForBusinessActivity"
    const val PATH_PAY_SUCCESS = "/pay/PaySuccessActivity"

    /**
     * The index goes out as the Int extra "SHOW_INDEX" for the main screen to read.
     */
    fun forwardMain(context: Context, index: Int) {
        ARouter.getInstance()
            .build(PATH_MAIN)
            .withInt("SHOW_INDEX", index)
            .navigation()
    }

    fun forwardLogin(context: Context) {
        ARouter.getInstance().build(PATH_LOGIN).navigation()
    }

    fun forwardPasswordLogin(context: Context) {
        ARouter.getInstance().build(PATH_PASSWORD_LOGIN).navigation()
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. As a
     * member extension, it is callable only inside RouteUtil's scope, for example with(RouteUtil).
     */
    fun Activity.callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
    }

    fun forwardPaySuccess() {
        ARouter.getInstance().build(PATH_PAY_SUCCESS).navigation()
    }
}
