/*
 * Shows the splash image for one second, then opens the main screen and finishes itself. If a user
 * is logged in, a token refresh starts at the same time. The main screen is not held back until
 * that refresh completes. A refresh error with code "4006" clears the stored user, while a
 * successful response with data replaces the stored login info.
 */
package com.welvatia.house.ui

import android.os.CountDownTimer
import android.widget.ImageView
import com.bratevo.common.data.LoginBean
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.UserModule
import com.welvatia.house.util.startMainActivity

class SplashActivity : BaseActivity() {

    private var mIvSplash: ImageView? = null

    override val layoutId = R.layout.activity_splash

    override val translucentStatus = true

    override fun initView() {

        mIvSplash = findViewById(R.id.iv_splash)
        mIvSplash?.setImageResource(R.mipmap.ic_app_splash)
        countDown()
        if(UserProfileData.isLogin()){
            refreshToken()
        }
    }

    /**
     * One second with a one-second interval, so onFinish fires after a single period.
     */
    private val COUNT_TIME = 1 * 1000L
    private var countDownTimer: CountDownTimer? = null
    private fun countDown() {
        countDownTimer = object : CountDownTimer(COUNT_TIME, 1000) {
            override fun onFinish() {
                this@SplashActivity.startMainActivity()
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        countDownTimer?.start()
    }

    private fun refreshToken(){
        // The result arrives through callbacks on the subscriber, independently of the timer.
        UserModule.refreshToken(this)?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(this,false,false){
            override fun onError(msg: String?,code: String?) {

                // Any other error code keeps the stored user as it is.
                if(code=="4006"){
                    UserProfileData.clearUser()
                }
            }
            override fun onSuccess(t: BaseResponse<LoginBean>?) {
                t?.data?.let {
                    UserProfileData.setLoginInfo(it)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from opening the main screen after the splash has been
        // destroyed.
        countDownTimer?.cancel()
    }
}
