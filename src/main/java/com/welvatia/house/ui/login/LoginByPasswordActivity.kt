/*
 * Signs a user in with a phone number and password. initView binds the phone, password and
 * agreement views, links the buttons to other screens, limits the phone field's length, and starts
 * a location request whose callback fills the coordinate fields. Tapping login runs onLogin, which
 * checks the inputs in a fixed order and stops at the first failure with a toast. Only when every
 * check passes does login hand the phone, password and the last stored coordinates to
 * UserModule.login.
 */
package com.welvatia.house.ui.login

import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.startForgetPasswordNoLoginActivity
import com.welvatia.house.util.startLoaction
import com.welvatia.house.util.startLoginByVerificationCodeActivity
import com.welvatia.house.util.startRegisterActivity
import com.welvatia.house.util.startWebViewActivity

class LoginByPasswordActivity : BaseActivity() {
    /**
     * Passed to an InputFilter.LengthFilter on the phone field, so typing or pasting stops at 11
     * characters.
     */
    private val MAX_PHONE_LENGTN = 11

    override val layoutId = R.layout.activity_login_by_password

    private var mEtPhone: EditText? = null
    private var mEtPassword: EditText? = null
    private var mIvSelect: ImageView? = null
    /**
     * Only the location callback in initView writes these; both stay null until that callback
     * fires.
     */
    private var mLongitude: Double? = null
    private var mLatitude: Double? = null
    override fun initView() {
        mEtPhone = findViewById(R.id.et_phone)
        mEtPassword = findViewById(R.id.et_password)
        mIvSelect = findViewById(R.id.iv_agree)

//返回
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
//        协议
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            startWebViewActivity("http://image.housing.example/html/bg1621329375.html", "服务协议")
        }
        findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener {
            startWebViewActivity("http://image.housing.example/html/bg1621329518.html", "隐私协议")
        }
        //        登陆
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            onLogin()
        }
//        注册
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            startRegisterActivity()
        }

//        验证码登陆
        findViewById<TextView>(R.id.tv_verification_code).setOnClickListener {
            startLoginByVerificationCodeActivity()
        }

//        忘记密码
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            startForgetPasswordNoLoginActivity()
        }

//        默认为选中状态
        mIvSelect?.isSelected = true
        mIvSelect?.setOnClickListener {
            mIvSelect?.apply {
                isSelected = !isSelected
            }
        }
        // A LengthFilter cuts off longer input, so pasting a 13-digit string into the empty field
        // keeps only the first 11 digits.
        mEtPhone?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_PHONE_LENGTN))

        startLoaction {
            mLongitude = it.longitude
            mLatitude = it.latitude
        }
    }

    /**
     * 登陆
     */
    private fun onLogin() {
        val phone = mEtPhone?.text.toString()
        val password = mEtPassword?.text.toString()
        // Checks run in this order: empty phone, phone format, empty password, agreement. The
        // first failure shows its toast and returns, so each tap shows one message.
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号")
            return
        }

        if (!PhoneUtil.checkPhone(phone)) {

            showCenterToast("请输入正确格式的电话号码")
            return

        }

        if (password.isEmpty()) {
            showCenterToast("请输入密码")
            return
        }
//        隐私协议
        if (!(mIvSelect?.isSelected ?: true)) {
            showCenterToast(R.string.agreement_tips)
            return
        }
        login(phone, password)
    }

    private fun login(phone: String, password: String) {
        // The coordinates are turned into strings from whatever the location callback last stored.
        UserModule.login(this, phone = phone, password = password,loginLongitude = mLongitude.toString(),loginLatitude = mLatitude.toString())
    }

}
