/*
 * Lets a signed-in user reset the password with a code sent to the phone stored in
 * UserProfileData, which is not editable here and is shown masked with a +86 prefix. The send
 * button requests a code for that stored number, then stays disabled until its countdown finishes.
 * onNext requires a typed code and has UserModule.verifyCode check it; only on success does the
 * flow move on to UpdateLoginPasswordSecondActivity, and this screen stays open underneath.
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
import com.welvatia.house.util.startUpdateLoginPasswordSecondActivity

/**
 * Des: Забыли пароль (пользователь вошёл): код подтверждения отправляется на сохранённый номер телефона,
 * после проверки кода открывается страница смены пароля.
 */
class ForgetPasswordActivity : BaseActivity() {

    private var mTvSendCode: CountDownButton? = null
    private var mEtCheckCode: EditText? = null
    private var mTvPhone: TextView? = null
    private var mPhone: String? = null
    /**
     * Read from the launching intent on first use; if the extra is absent, the title view is given
     * null.
     */
    private val mTitle: String? by lazy { intent.getStringExtra("title") }

    override val layoutId = R.layout.activity_forget_password

    override fun initView() {
        findView()
    }

    private fun findView() {
        mTvSendCode = findViewById(R.id.tv_send_code)
        mEtCheckCode = findViewById(R.id.et_check_code)
        mTvPhone = findViewById(R.id.tv_phone)
        findViewById<TextView>(R.id.tv_title).text = mTitle

        // Read once when the views are set up; if no user info or phone is stored, mPhone stays
        // null and both the send button and onNext do nothing.
        mPhone = UserProfileData.getUserInfo()?.phone
        mTvPhone?.text = "+86 ${PhoneUtil.phoneEncrypt(mPhone)}"

        mTvSendCode?.setOnClickListener { mPhone?.let { getCode(it) } }

        mTvSendCode?.setFinishListener(object : CountDownButton.OnCountDownFinishListener {
            override fun finish() {
                mTvSendCode?.isEnabled = true
            }
        })

        //Кнопка «Назад»
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        //Вступить в силу
        findViewById<TextView>(R.id.tv_next).setOnClickListener { onNext() }
    }

    private fun getCode(phone: String) {
        UserModule.sendCode(this, phone)
                .subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<Any>) {
                        // start() begins the countdown whose finish listener later re-enables the
                        // button.
                        mTvSendCode?.start()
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
        // verifyCode's result is nullable; if it is null, no request runs.
        UserModule.verifyCode(this, phone, checkCode)
                ?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this, true, false) {
                    override fun onSuccess(t: BaseResponse<LoginBean>) {
                        // The same phone and verified code are passed on, together with the mode
                        // TYPE_FORGET, so the next screen can use them.
                        this@ForgetPasswordActivity.startUpdateLoginPasswordSecondActivity(phone, UpdateLoginPasswordSecondActivity.TYPE_FORGET, checkCode)
                    }

                    override fun onError(msg: String?, code: String?) {
                        showCenterToast(msg)
                    }

                })
    }

    /**
     * Следующий шаг
     */
    private fun onNext() {
        val checkCode = mEtCheckCode?.text.toString()
        if (checkCode.isEmpty()) {
            showCenterToast("请输入验证码")
            return
        }
        // Only the code is checked here; the phone comes from the stored profile, not from user
        // input.
        mPhone?.let { verifyCode(it, checkCode) }
    }
}
