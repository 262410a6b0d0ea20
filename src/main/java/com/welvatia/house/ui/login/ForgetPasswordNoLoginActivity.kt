/*
 * Handles password recovery for a user who is not signed in: the phone number is typed in, a code
 * is requested for it, and phone and code are checked by the server before the new-password screen
 * opens. sendCode and onSubmit both validate the phone with PhoneUtil.checkPhone, and the
 * CountDownButton is disabled after a successful code request until its countdown finishes. On
 * successful verification the phone and the same code are handed to the next screen, while this
 * one stays open.
 */
package com.welvatia.house.ui.login

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.data.LoginBean
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.bratevo.common.weight.CountDownButton
import com.welvatia.house.R
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.startUpdateLoginPasswordNoLoginSecondActivity

/**
 * Des: Забыли пароль (без входа): ввод номера мобильного телефона и кода подтверждения,
 * после проверки кода открывается страница установки нового пароля.
 */
class ForgetPasswordNoLoginActivity : BaseActivity() {

    private var mEtPhone: EditText? = null
    private var mEtCode: EditText? = null
    private var mTvSendCode: CountDownButton? = null
    /**
     * Caps typed phone input at 11 characters through the InputFilter set at the end of initView.
     */
    private val MAX_PHONE_LENGTN = 11

    override val layoutId = R.layout.activity_forget_password_no_login

    override fun initView() {
        mEtPhone = findViewById(R.id.et_phone)
        mEtCode = findViewById(R.id.et_check_code)
        mTvSendCode = findViewById(R.id.tv_send_code)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_next).setOnClickListener { onSubmit() }
        mTvSendCode?.setOnClickListener { sendCode() }

        mTvSendCode?.setFinishListener(object : CountDownButton.OnCountDownFinishListener {
            override fun finish() {
                mTvSendCode?.isEnabled = true
            }
        })

        // Assigning filters replaces any filters the layout already set on this EditText.
        mEtPhone?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_PHONE_LENGTN))
    }

    /**
     * Отправить код подтверждения
     */
    private fun sendCode() {
        val phone = mEtPhone?.text.toString()
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号码")
            return
        }
        if (!PhoneUtil.checkPhone(phone)) {
            showCenterToast("请输入正确格式的电话号码")
            return
        }
        getCode(phone)
    }

    /**
     * Следующий шаг
     */
    private fun onSubmit() {
        val phone = mEtPhone?.text.toString()
        val checkCode = mEtCode?.text.toString()
        // Checks run in the order phone empty, code empty, phone format; the first failure shows
        // its toast and stops, so a blank code is reported before a malformed number.
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号")
            return
        }
        if (checkCode.isEmpty()) {
            showCenterToast("请输入验证码")
            return
        }
        if (!PhoneUtil.checkPhone(phone)) {
            showCenterToast("请输入正确格式的电话号码")
            return
        }
        verifyCode(phone, checkCode)
    }

    private fun getCode(phone: String) {
        UserModule.sendCode(this, phone)
                .subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        mTvSendCode?.start()
                        // Disabled after start() so the button cannot request again until the
                        // finish listener re-enables it.
                        mTvSendCode?.isEnabled = false
                    }

                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                })
    }

    /**
     * Проверьте проверочный код
     */
    private fun verifyCode(phone: String, checkCode: String) {
        // verifyCode's result is nullable; if it is null, no request is made and no callback
        // fires.
        UserModule.verifyCode(this, phone, checkCode)
                ?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<LoginBean>) {
                        // The phone and code passed on are the ones just verified; this screen is
                        // not finished, so going back returns here.
                        this@ForgetPasswordNoLoginActivity.startUpdateLoginPasswordNoLoginSecondActivity(phone, checkCode)
                    }

                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                })
    }
}
