/*
 * Final step of setting or changing the login password, shared by the update and forget flows. The
 * "type" extra picks the mode: TYPE_FORGET (2) shows the set title, and any other value shows the
 * change title. The mode is also sent as a string to UserModule.updatePassword, along with the
 * phone, SMS code and new password. submit validates the two entries first; on success it closes
 * UpdateLoginPwdActivity and ForgetPasswordActivity, then itself.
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
class UpdateLoginPasswordSecondActivity : BaseActivity() {


    private var mEtPassword: EditText? = null
    private var mEtPasswordAgain: EditText? = null
    /**
     * Defaults to TYPE_UPDATE when the intent has no "type" extra, so such an intent behaves as a
     * password change.
     */
    private val mType by lazy { intent.getIntExtra("type", TYPE_UPDATE) }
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
        // Any value other than 2, such as 1 or an unexpected 3, takes the change title.
        if (mType == TYPE_FORGET) {
            findViewById<TextView>(R.id.tv_title).text = "设置登录密码"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "修改登录密码"
        }
    }

    /**
     * 提交修改
     */
    private fun submit() {
        // The checks run in order (empty new password, empty confirmation, then mismatch), and
        // only the first failure is reported.
        val pwd = mEtPassword?.text.toString()
        val pwdAgain = mEtPasswordAgain?.text.toString()
        when {
            pwd.isEmpty() -> {
                showCenterToast("请输入新密码")
            }
            pwdAgain.isEmpty() -> {
                showCenterToast("请再次输入新密码")
            }
            pwd != pwdAgain -> {
                showCenterToast("两次密码输入不一致")
            }
            else -> {
                // mType.toString() turns 1 into "1" for the request; a null return from
                // updatePassword means no request is made and no feedback is shown.
                UserModule.updatePassword(this, mType.toString(), mPhone, pwd, mSmsCode)?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this, true, false) {
                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                    override fun onSuccess(t: BaseResponse<LoginBean>) {
                        showCenterToast("设置成功")
                        // Both earlier screens are closed by class whichever flow opened this one,
                        // so the user lands behind the whole sequence.
                        ActivityUtils.finishActivity(UpdateLoginPwdActivity::class.java)
                        ActivityUtils.finishActivity(ForgetPasswordActivity::class.java)
                        finish()
                    }
                })
            }
        }
    }
}
