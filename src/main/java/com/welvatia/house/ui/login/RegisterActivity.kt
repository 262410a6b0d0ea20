/*
 * Registration screen: it collects a phone number, an SMS code and a password, checks them
 * locally, and passes a valid set to UserModule.login. Sending a code is a separate path: sendCode
 * validates the number with PhoneUtil, getCode makes a GET request to the user module's SEND_SMS
 * path, and the CountDownButton is started and disabled only on success. The finish listener set
 * in initView enables the button again, so initView must run before any send completes. The
 * agreement icon's selected state is the flag onRegister reads to allow or block registration.
 */
package com.welvatia.house.ui.login

import android.text.InputFilter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.net.RetrofitClient
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.bratevo.common.weight.CountDownButton
import com.welvatia.house.R
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.startWebViewActivity

class RegisterActivity : BaseActivity() {

    private var mEtPhone: EditText? = null
    private var mEtCode: EditText? = null
    private var mEtPwd: EditText? = null
    /**
     * Disabled while its countdown runs: getCode disables it after a successful send, and the
     * finish listener enables it again.
     */
    var mTvSendCode: CountDownButton? = null
    private var mIvSelect: ImageView? = null

    /**
     * Serves both as the input filter's cap and as the minimum length in onRegister, so only a
     * number of exactly 11 characters passes there.
     */
    private val MAX_PHONE_LENGTN = 11

    override val layoutId = R.layout.activity_register



    override fun initView() {
        mEtPhone = findViewById(R.id.et_phone)
        mEtCode = findViewById(R.id.et_check_code)
        mEtPwd = findViewById(R.id.et_pwd)
        mTvSendCode = findViewById(R.id.tv_send_code)
        mIvSelect = findViewById(R.id.iv_agree)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            startWebViewActivity("http://static.example/html/terms.html", "服务协议")
        }
        findViewById<TextView>(R.id.tv_privacy_agreement).setOnClickListener {
            startWebViewActivity("http://static.example/html/privacy.html", "隐私协议")
        }
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            onRegister()
        }

        mTvSendCode?.setOnClickListener { sendCode() }
        // Without this listener the button would stay disabled after the first successful send.
        mTvSendCode?.setFinishListener(object : CountDownButton.OnCountDownFinishListener {
            override fun finish() {
                mTvSendCode?.isEnabled = true
            }
        })
        // The agreement starts accepted; each tap toggles it.
        mIvSelect?.isSelected = true
        mIvSelect?.setOnClickListener {
            mIvSelect?.apply {
                isSelected = !isSelected
            }
        }
        //限制输入框的长度
        mEtPhone?.filters = arrayOf(InputFilter.LengthFilter(MAX_PHONE_LENGTN))

    }


    /**
     * 点击注册
     */
    private fun onRegister() {
        // If a field is null, text is null and toString gives the string "null", so the checks
        // below see four characters rather than an empty value.
        val phone = mEtPhone?.text.toString()
        val code = mEtCode?.text.toString()
        val password = mEtPwd?.text.toString()
        // Checks run in order and only the first failure is shown; for example a 10-digit phone
        // with an empty code reports the phone format, not the missing code.
        when {
            phone.isEmpty() -> {
                showCenterToast("请输入手机号")
            }
            phone.length < MAX_PHONE_LENGTN -> {
                showCenterToast("请输入正确格式的手机号")
            }
            code.isEmpty() -> {
                showCenterToast("请输入验证码")
            }
            password.isEmpty() -> {
                showCenterToast("请输入密码")
            }
            // Accepts 8 to 20 characters inclusive: 7 or 21 characters fail, while 8 and 20 pass.
            password.length < 8 || password.length > 20 -> {
                showCenterToast("密码长度为8-20位")
            }
            // If the agreement view was not found, this check is skipped and registration goes
            // ahead.
            mIvSelect != null && !mIvSelect!!.isSelected -> {
                showCenterToast(R.string.agreement_tips)
            }
            else -> {
                register(phone, code, password)
            }
        }
    }

    /**
     *  发送验证码
     */
    private fun sendCode() {
        // Unlike onRegister, the format check here uses PhoneUtil.checkPhone instead of a length
        // comparison.
        val phone = mEtPhone?.text.toString()
        when {
            phone.isEmpty() -> {
                showCenterToast("请输入手机号码")
            }
            !PhoneUtil.checkPhone(phone) -> {
                showCenterToast("请输入正确格式的电话号码")
            }
            else -> {
                getCode(phone)
            }
        }
    }


    /**
     * 发送验证码
     */
    private fun getCode(phone: String) {
        // The number is sent as the single parameter "phone".
        val params = mutableMapOf<String, String>()
        params.put("phone", phone)
        RetrofitClient.getInstance()
            .invokeGet(this, NetPath.getUrl(NetPath.SEND_SMS, NetPath.MODULE_USER), params)
            .subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, false, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable for a retry.
                override fun onSuccess(t: BaseResponse<Any>) {
                    mTvSendCode?.start()
                    mTvSendCode?.isEnabled = false
                }
            })
    }

    /**
     * 注册
     */
    private fun register(phone: String, code: String, password: String) {
        // Phone, password and code are passed by name to UserModule.login; no result is handled on
        // this screen.
        UserModule.login(this@RegisterActivity, phone = phone, password = password, code = code)
    }
}
