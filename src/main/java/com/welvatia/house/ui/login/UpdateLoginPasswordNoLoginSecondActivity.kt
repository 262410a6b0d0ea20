/*
 * Final step of resetting the password without being logged in: the user enters a new password
 * twice. submit sends it to UserModule.updatePasswordByPhone together with the phone and SMS code
 * that arrived as intent extras. On success it closes ForgetPasswordNoLoginActivity and any open
 * instance of this screen, so the user returns past the whole reset flow. The title is fixed,
 * however the screen was opened.
 */
package com.welvatia.house.ui.login

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bratevo.common.data.LoginBean
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule

/**
 * @description 输入新密码
 */
class UpdateLoginPasswordNoLoginSecondActivity : BaseActivity() {


    private var mEtPassword: EditText? = null
    private var mEtPasswordAgain: EditText? = null
    /**
     * Read once, on first use, from the extras "phone" and "smsCode"; either is null if the caller
     * did not put it.
     */
    private val mPhone by lazy { intent.getStringExtra("phone") }
    private val mSmsCode by lazy { intent.getStringExtra("smsCode") }

    companion object {
        const val TYPE_UPDATE = 1
        const val TYPE_FORGET = 2
    }


    override val layoutId = R.layout.activity_update_login_password_second

    override fun initView() {
        findView()
    }

    private fun findView() {
        mEtPassword = findViewById<EditText>(R.id.et_pwd)
        mEtPasswordAgain = findViewById<EditText>(R.id.et_pwd_again)

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            submit()
        }

        findViewById<TextView>(R.id.tv_title).text = "修改登录密码"

    }

    /**
     * 提交修改
     */
    private fun submit() {
        // Only emptiness and equality are checked; there is no length rule like the one in
        // registration.
        val pwd = mEtPassword?.text.toString()
        val pwdAgain = mEtPasswordAgain?.text.toString()
        when {
            pwd.isEmpty() -> {
                showCenterToast("请输入新密码")
            }
            pwdAgain.isEmpty() -> {
                showCenterToast("请再次输入新密码")
            }
            // The comparison is exact, so a trailing space in one field makes the two entries
            // differ.
            pwd != pwdAgain -> {
                showCenterToast("两次密码输入不一致")
            }
            else -> {
                // If updatePasswordByPhone returns null, the safe call skips subscribing and the
                // user gets no feedback.
                UserModule.updatePasswordByPhone(this, mPhone, pwd, mSmsCode)?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this, true, false) {
                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                    override fun onSuccess(t: BaseResponse<LoginBean>) {
                        showCenterToast("设置成功")
                        // Screens are finished by class, so stacked copies of either one are
                        // closed too before finish() runs here.
                        ActivityUtils.finishActivity(ForgetPasswordNoLoginActivity::class.java)
                        ActivityUtils.finishActivity(UpdateLoginPasswordNoLoginSecondActivity::class.java)
                        finish()
                    }
                })
            }
        }
    }
}
