/*
 * Settings screen whose password, logout and divider views follow the login state. initView shows
 * the app version and sets the first visibility from UserProfileData. Afterwards,
 * onReceivedUserStateChangedEvent switches all three views together through setViewVisibility when
 * the state goes online or offline. The password entry chooses its destination on each click from
 * the stored user info.
 */
package com.welvatia.house.ui.mine

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.util.startForgetPasswordActivity
import com.welvatia.house.util.startUpdateLoginPwdActivity
import com.welvatia.house.util.startWebViewActivity

import org.greenrobot.eventbus.Subscribe

class SettingActivity : BaseActivity() {

    private var mTvVersion: TextView? = null
    private var mTvUpdatePwd: TextView? = null
    private var mTvLogout: TextView? = null
    private var mViewLine: View? = null
    override val layoutId = R.layout.activity_setting

    override fun initView() {
        mTvVersion = findViewById(R.id.tv_version)
        mTvUpdatePwd = findViewById(R.id.tv_update_pwd)
        mTvLogout = findViewById(R.id.tv_logout)
        mViewLine = findViewById(R.id.view_line)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        mTvUpdatePwd?.setOnClickListener {
            // An empty or missing stored password sends the user to the reset flow titled as
            // setting a password; otherwise the change-password screen opens.
            val password = UserProfileData.getUserInfo()?.password
            if (password.isNullOrEmpty()) {
                startForgetPasswordActivity("设置密码")
            } else {
                startUpdateLoginPwdActivity()
            }
        }
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            startWebViewActivity("http://static.house-app.example/html/bg1621329375.html", "服务协议")
        }
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            startWebViewActivity("http://static.house-app.example/html/bg1621329518.html", "隐私协议")
        }
        findViewById<RelativeLayout>(R.id.lay_version).setOnClickListener { }
        mTvLogout?.setOnClickListener {
            UserProfileData.logout()
        }

        mTvVersion?.text = AppUtils.getAppVersionName()
        // When logged in, the password row appears only if a phone number is stored, and the
        // divider stays hidden in both cases; when logged out, all three views are hidden.
        if (UserProfileData.isLogin()) {
            val phone = UserProfileData.getUserInfo()?.phone
            if (phone.isNullOrEmpty()) {
                mTvUpdatePwd?.visibility = View.GONE
                mViewLine?.visibility = View.GONE
            } else {
                mTvUpdatePwd?.visibility = View.VISIBLE
                mViewLine?.visibility = View.GONE
            }
            mTvLogout?.visibility = View.VISIBLE
        } else {
            setViewVisibility(View.GONE)
        }
    }

    override val useEventBus = true

    private fun setViewVisibility(visibility: Int) {
        mTvLogout?.visibility = visibility
        mTvUpdatePwd?.visibility = visibility
        mViewLine?.visibility = visibility
    }


    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Online shows all three views, including the divider, and the password row even when no
        // phone is stored; any state other than Online or Offline leaves visibility as it is.
        when (event.state) {
            UserState.Online -> {
                setViewVisibility(View.VISIBLE)
            }
            UserState.Offline -> {
                setViewVisibility(View.GONE)
            }
            else -> {
            }
        }
    }
}
