/*
 * Wraps the user-account endpoints of the server's user module: each function builds a string map
 * of form fields and passes it, with a path from NetPath, to the shared RetrofitClient. Only login
 * subscribes by itself; on success it saves the returned account in UserProfileData, binds the
 * user's guid for push, may open phone binding, and closes the login and register screens. Every
 * other function returns the raw response stream, so callers subscribe and parse the body
 * themselves.
 */
package com.welvatia.house.net

import android.app.Activity
import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.ActivityUtils
import com.bratevo.common.data.LoginBean
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.net.RetrofitClient
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.ui.login.LoginActivity
import com.welvatia.house.ui.login.LoginByPasswordActivity
import com.welvatia.house.ui.login.LoginByVerificationCodeActivity
import com.welvatia.house.ui.login.RegisterActivity
import com.welvatia.house.util.PushUtils
import com.welvatia.house.util.startBindPhoneActivity
import io.reactivex.Observable
import okhttp3.ResponseBody

object UserModule {
    /**
     * Every field except context and isShowLoading is optional, so the same function serves
     * password, SMS-code and third-party logins depending on which arguments the caller fills;
     * isShowLoading goes straight to the subscriber.
     */
    fun login(
        context: Context?,
        username: String? = null,
        phone: String? = null,
        password: String? = null,
        smsCode: String? = null,
        isOne: String? = null,
        token: String? = null,
        headImage: String? = null,
        nick: String? = null,
        code: String? = null,
        sexy: String? = null,
        loginLongitude: String? = null,
        loginLatitude: String? = null,
        isShowLoading: Boolean = true
    ) {
        // Null arguments are left out rather than sent as empty values, so a caller passing only
        // phone and smsCode sends just those two keys plus the two device keys added below.
        val params = mutableMapOf<String, String>().let {
            if (username != null) {
                it["username"] = username
            }
            if (phone != null) {
                it["phone"] = phone
            }
            if (password != null) {
                it["password"] = password
            }
            if (smsCode != null) {
                it["smsCode"] = smsCode
            }
            if (isOne != null) {
                it["isOne"] = isOne
            }
            if (token != null) {
                it["token"] = token
            }
            if (headImage != null) {
                it["headImage"] = headImage
            }
            if (nick != null) {
                it["nick"] = nick
            }
            if (code != null) {
                it["code"] = code
            }
            if (sexy != null) {
                it["sexy"] = sexy
            }
            if (loginLongitude != null) {
                it["loginLongitude"] = loginLongitude
            }
            if (loginLatitude != null) {
                it["loginLatitude"] = loginLatitude
            }
            // Added on every call whatever the login kind; a device with brand X and device name y
            // sends "X y".
            it["deviceName"] = "${Build.BRAND} ${Build.DEVICE}"
            it["deviceOs"] = "2"
            it
        }
        // Because of the ?., if the client returns null nothing is subscribed, neither callback
        // runs and the login screens stay open.
        RetrofitClient.getInstance().invokePostNoLife(
            context,
            NetPath.getUrl(NetPath.LOGIN, NetPath.MODULE_USER),
            params
        )?.subscribe(object : CommonSubscriber<BaseResponse<LoginBean>>(context, isShowLoading, false) {
            override fun onSuccess(t: BaseResponse<LoginBean>?) {
                // The profile is saved before push binding and before the bind-phone screen
                // starts; a null response or null data skips saving and the whole next block, and
                // a null user skips only push binding and the phone check.
                t?.data?.let { UserProfileData.login(it) }
                t?.data?.let {
                    it.user?.let { user ->
                        PushUtils.getInstance().bindingUser(user.guid)
                        // An account with no phone yet (WeChat login) goes on to bind one.
                        if (user.phone.isNullOrEmpty()) (context as? Activity)?.startBindPhoneActivity()
                    }
                }
                // Any bind-phone screen has already been started from the context above, so it is
                // launched before these screens close; ActivityUtils finishes every open instance
                // of each class and skips a class that has none.
                ActivityUtils.finishActivity(LoginActivity::class.java)
                ActivityUtils.finishActivity(RegisterActivity::class.java)
                ActivityUtils.finishActivity(LoginByPasswordActivity::class.java)
                ActivityUtils.finishActivity(LoginByVerificationCodeActivity::class.java)
            }

            // The server's code argument is ignored; only the message is shown, and the login
            // screens stay open for another try.
            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
            }
        })
    }

    /**
     * The only GET in this object, with phone as its single field.
     */
    fun sendCode(context: Context?, phone: String): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.SEND_SMS, NetPath.MODULE_USER),
            params
        )
    }

    /**
     * Same null-skipping map as login but with no device fields; type is forwarded as given.
     */
    fun updatePassword(
        context: Context?,
        type: String? = null,
        phone: String? = null,
        password: String? = null,
        smsCode: String? = null
    ): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>().let {
            if (type != null) {
                it["type"] = type
            }
            if (phone != null) {
                it["phone"] = phone
            }
            if (password != null) {
                it["password"] = password
            }
            if (smsCode != null) {
                it["smsCode"] = smsCode
            }
            it
        }
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.UPDATE_PASSWORD, NetPath.MODULE_USER),
            params
        )
    }

    /**
     * Like updatePassword but with no type field, posted to the by-phone path.
     */
    fun updatePasswordByPhone(
        context: Context?,
        phone: String? = null,
        password: String? = null,
        smsCode: String? = null
    ): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>().let {
            if (phone != null) {
                it["phone"] = phone
            }
            if (password != null) {
                it["password"] = password
            }
            if (smsCode != null) {
                it["smsCode"] = smsCode
            }
            it
        }
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.UPDATE_PASSWORD_BY_PHONE, NetPath.MODULE_USER),
            params
        )
    }

    /**
     * The password is sent under the key oldPass, not password.
     */
    fun verifyOldPassword(context: Context?, password: String): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["oldPass"] = password
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.VERIFY_OLD_PASSWORD, NetPath.MODULE_USER),
            params
        )
    }

    fun verifyWechat(context: Context?, wxId: String): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["wxId"] = wxId
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.VERIFY_WECHAT, NetPath.MODULE_USER),
            params
        )
    }

    /**
     * verifyCode and bindPhone send the same two fields and differ only in the path they post to.
     */
    fun verifyCode(context: Context?, phone: String, smsCode: String): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        params["smsCode"] = smsCode
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.VERIFY_CODE, NetPath.MODULE_USER),
            params
        )
    }

    fun bindPhone(context: Context?, phone: String, smsCode: String): Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["phone"] = phone
        params["smsCode"] = smsCode
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.BIND_PHONE, NetPath.MODULE_USER),
            params
        )
    }

    /**
     * Sends no field map and uses invokePostNoLifecycle rather than invokePost.
     */
    fun refreshToken(context: Context?): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokePostNoLifecycle(
            context,
            NetPath.getUrl(NetPath.REFRESH_TOKEN, NetPath.MODULE_USER)
        )
    }
}
