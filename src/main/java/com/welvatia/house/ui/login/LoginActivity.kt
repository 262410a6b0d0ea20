/*
 * Entry screen for signing in: it offers WeChat authorization or a switch to the password login
 * screen, and its back button just closes it.
 */
package com.welvatia.house.ui.login

import android.widget.TextView
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.util.startLoginByPasswordActivity
import com.welvatia.house.util.wechatLogin

class LoginActivity : BaseActivity() {

    override val layoutId = R.layout.activity_login

    override fun initView() {

        //назад
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        //Вход для авторизации WeChat
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener { wechatLogin() }

        //Вход пароля
        findViewById<TextView>(R.id.tv_account).setOnClickListener { startLoginByPasswordActivity() }
    }
}
