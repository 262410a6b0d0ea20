/*
 * First step of changing the login password: the user enters the current password, the server
 * checks it, and on success the second step opens with the stored phone number. initView must run
 * first, because it caches the password field that onNext reads; the forget link opens the reset
 * flow instead.
 */
package com.welvatia.house.ui.login

import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.data.LoginBean
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.startForgetPasswordActivity
import com.welvatia.house.util.startUpdateLoginPasswordSecondActivity
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 修改登录密码 第一步
 */
class UpdateLoginPwdActivity : BaseActivity() {

    private var mEtPassword: EditText? = null
    /**
     * Read once when the activity is created, so later profile changes are not seen here.
     */
    var mPhone: String? = UserProfileData.getUserInfo()?.phone

    override val layoutId: Int = R.layout.activity_update_login_password

    /**
     * 初始化View
     */
    override fun initView() {
        findView()
    }

    /**
     * 找到View
     */
    private fun findView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_forget).setOnClickListener { startForgetPasswordActivity("忘记密码") }
        findViewById<TextView>(R.id.tv_next).setOnClickListener { onNext() }
        mEtPassword = findViewById(R.id.et_pwd)
    }

    /**
     * 下一步
     */
    private fun onNext() {
        val password = mEtPassword?.text.toString()
        // Only an empty field is refused; a password of spaces is still sent to the server.
        if (password.isEmpty()) {
            showCenterToast("请输入密码")
            return
        }
        verifyOldPassword(password)
    }

    /**
     * 验证密码
     */
    private fun verifyOldPassword(password: String) {
        // If this returns null, no request is made and the user gets no message.
        val observable: Observable<ResponseBody>? = UserModule.verifyOldPassword(this, password)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this,true,false) {
            override fun onError(msg: String, code: String) {
               showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<LoginBean>) {
                // With no stored phone, a successful check opens nothing.
                mPhone?.let { this@UpdateLoginPwdActivity.startUpdateLoginPasswordSecondActivity(it, UpdateLoginPasswordSecondActivity.TYPE_UPDATE) }
            }
        })
    }

}
