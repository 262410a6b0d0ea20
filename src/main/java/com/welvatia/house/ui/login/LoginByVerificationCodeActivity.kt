/*
 * Signs a user in with a phone number and an SMS code. initView binds the views, wires the
 * send-code and login buttons, sets the countdown button's finish listener, and starts a location
 * request that stores the coordinates as strings. A code request runs from sendCode to getCode to
 * UserModule.sendCode. On success the countdown starts and the button stays disabled until the
 * finish listener enables it again. onLogin checks the phone, the code and the agreement in that
 * order, then login passes them with the stored coordinates to UserModule.login.
 */
package com.welvatia.house.ui.login

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.bratevo.common.weight.CountDownButton
import com.welvatia.house.R
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.startLoaction
import com.welvatia.house.util.startWebViewActivity

class LoginByVerificationCodeActivity : BaseActivity() {

    override val layoutId = R.layout.activity_login_by_verification_code
    private var mEtPhone: EditText? = null
    private var mEtCode: EditText? = null
    /**
     * Disabled while its countdown runs, so a second code cannot be requested until the countdown
     * ends.
     */
    var mTvSendCode: CountDownButton? = null
    private var mIvSelect: ImageView? = null
    /**
     * Stored as strings by the location callback, so login passes them on unchanged; they stay
     * null until that callback fires.
     */
    private var mLongitude: String? = null
    private var mLatitude: String? = null
    override fun initView() {
        mEtPhone = findViewById(R.id.et_phone)
        mEtCode = findViewById(R.id.et_check_code)
        mTvSendCode = findViewById(R.id.tv_send_code)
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
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            onLogin()
        }
        mTvSendCode?.setOnClickListener {
            sendCode()
        }
        // This listener is the only place that enables the button again after a successful send;
        // without it the button would stay disabled after the countdown.
        mTvSendCode?.setFinishListener(object : CountDownButton.OnCountDownFinishListener {
            override fun finish() {
                mTvSendCode?.isEnabled = true
            }
        })
        //        默认为选中状态
        mIvSelect?.isSelected = true
        mIvSelect?.setOnClickListener {
            mIvSelect?.apply {
                isSelected = !isSelected
            }
        }
        startLoaction {
            mLongitude = it.longitude.toString()
            mLatitude = it.latitude.toString()
        }
    }

    private fun sendCode() {

        val phone = mEtPhone?.text.toString()
        // The only check before requesting a code is that the phone is not empty. Unlike the
        // password screen, no format check or length filter is applied here.
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号码")
            return
        }
        getCode(phone)


    }

    /**
     * 登陆
     */
    private fun onLogin() {
        val phone = mEtPhone?.text.toString()
        val code = mEtCode?.text.toString()
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号")
            return
        }

        if (code.isEmpty()) {
            showCenterToast("请输入验证码")
            return
        }
//        隐私协议
        if (!(mIvSelect?.isSelected ?: true)) {
            showCenterToast(R.string.agreement_tips)
            return
        }
        login(phone, code)
    }

    /**
     * 获取验证码
     */
    private fun getCode(phone: String) {
        // On error, only the message is shown and the button stays enabled, so the user can try
        // again at once.
        UserModule.sendCode(this, phone).subscribe(object : CommonSubscriber<BaseResponse<Any?>>(this@LoginByVerificationCodeActivity, true, false) {
            override fun onSuccess(any: BaseResponse<Any?>) {
                mTvSendCode?.start()
                mTvSendCode?.isEnabled = false
            }

            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }

        })
    }

    private fun login(phone: String, code: String) {
        // Logs latitude before longitude, the reverse of the order in which they are passed below.
        LogUtils.d("经纬度：$mLatitude $mLongitude")
        // The SMS code goes in the smsCode argument, where the password screen uses password.
        UserModule.login(this, phone = phone, smsCode = code,loginLongitude = mLongitude,loginLatitude =  mLatitude)
    }


}
