/*
 * Binds a mobile number to the account: the user enters a phone and a verification code, sendCode
 * checks the number and asks the server for a code, and onRegister sends phone and code to
 * UserModule.bindPhone. The send button is a CountDownButton that is disabled once a code request
 * succeeds and enabled again only by its finish listener, so a repeat request has to wait for the
 * countdown. On a successful bind the returned login data is stored in UserProfileData and the
 * screen closes.
 */
package com.welvatia.house.ui.login

import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.data.LoginBean
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.bratevo.common.weight.CountDownButton
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.PhoneUtil

/**
 * Des: установлен мобильный телефон
 */
class BindPhoneActivity : BaseActivity() {

    /**
     * The three view fields are null until initView runs, and every later use goes through safe
     * calls.
     */
    private var mEtPhone: EditText? = null
    private var mEtCode: EditText? = null
    private var mTvSendCode: CountDownButton? = null

    override val layoutId = R.layout.activity_bind_phone

    override fun initView() {
        mEtPhone = findViewById(R.id.et_phone)
        mEtCode = findViewById(R.id.et_check_code)
        mTvSendCode = findViewById(R.id.tv_send_code)

        //назад
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        //Мобильный счет входа
        findViewById<TextView>(R.id.tv_register).setOnClickListener { onRegister() }

        //Отправить код подтверждения
        mTvSendCode?.setOnClickListener { sendCode() }

        //Код подтверждения закончил посчитать
        mTvSendCode?.setFinishListener(object : CountDownButton.OnCountDownFinishListener {
            override fun finish() {
                // Re-enables sending once the countdown started in getCode has run out.
                mTvSendCode?.isEnabled = true
            }
        })
    }

    /**
     * Отправить код подтверждения
     */
    private fun sendCode() {
        val phone = mEtPhone?.text.toString()
        // Checks run in order: empty input first, then the format check in PhoneUtil.checkPhone;
        // either failure shows a toast and sends no request.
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
     * Мобильный счет входа
     */
    private fun onRegister() {
        val phone = mEtPhone?.text.toString()
        val checkCode = mEtCode?.text.toString()
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号")
            return
        }
        // Unlike sendCode, this path does not run the phone format check; only the emptiness of
        // both fields is tested before the server is asked.
        if (checkCode.isEmpty()) {
            showCenterToast("请输入验证码")
            return
        }
        postData(phone, checkCode)
    }

    /**
     * Проверочный код
     */
    private fun getCode(phone: String) {
        UserModule.sendCode(this, phone)
                .subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        mTvSendCode?.start()
                        mTvSendCode?.isEnabled = false
                    }

                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                })
    }

    private fun postData(phone: String, checkCode: String) {
        // bindPhone's result is nullable; if it is null nothing is subscribed and neither callback
        // runs.
        UserModule.bindPhone(this, phone, checkCode)
                ?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<LoginBean>) {
                        t.data?.let { UserProfileData.setLoginInfo(it) }
                        finish()
                    }

                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                })
    }
}
