/*
 * Holds the user session. The token and the user as JSON live in UserDao, and a parsed UserBean is
 * cached in memory and filled lazily. A user counts as logged in exactly when the stored token is
 * non-empty. login and setLoginInfo both write the token and the user, but only login also sets
 * the agreement flag and posts an Online event. logout clears the session, posts Offline and
 * finishes every activity except MainActivity, while clearUser clears the same data silently.
 */
package com.welvatia.house.data

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.bratevo.common.data.LoginBean
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserDao
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.welvatia.house.ui.MainActivity
import com.welvatia.house.util.startLogin
import org.greenrobot.eventbus.EventBus

object UserProfileData {
    private var cachedUserInfo: UserBean? = null

    /**
     * By default the failed branch opens login; passing null makes a logged-out call do nothing.
     */
    fun judgeUserIsLogged(
        activity: FragmentActivity,
        failed: (() -> Unit)? = {
            activity.startLogin()
        },
        succeed: () -> Unit
    ) {
        if (!isLogin()) {
            failed?.invoke()
        } else {
            succeed()
        }
    }

    //用户信息
    fun getUserInfo(): UserBean? {
        // The cache is filled only once. An empty stored string caches a blank UserBean, so stored
        // data is not read again until logout or clearUser resets the cache.
        if (cachedUserInfo == null) {
            if (TextUtils.isEmpty(UserDao.userInfoStr)) {
                cachedUserInfo = UserBean()
            } else {
                cachedUserInfo = GsonUtils.fromJson(UserDao.userInfoStr, UserBean::class.java)
            }
        }
        return cachedUserInfo
    }

    fun setUserInfo(userInfo: UserBean) {
        cachedUserInfo = userInfo
        UserDao.userInfoStr = GsonUtils.toJson(userInfo)
    }

    fun isLogin():Boolean{
        return !TextUtils.isEmpty(UserDao.userToken)
    }

    /**
     * A null token or user leaves the previous value in place, so with no user in the bean the
     * previously cached user is saved again.
     */
    fun login(bean: LoginBean) {
        bean.token?.let {
            UserDao.userToken = it
        }
        bean.user?.let {
            cachedUserInfo = it
        }
        UserDao.userInfoStr = GsonUtils.toJson(cachedUserInfo)
        UserDao.isUserAgreement = true
        EventBus.getDefault().post(UserStateChangedEvent(UserState.Online))
    }

    fun setLoginInfo(bean: LoginBean) {
        bean.token?.let {
            UserDao.userToken = it
        }
        bean.user?.let {
            cachedUserInfo = it
        }
        UserDao.userInfoStr = GsonUtils.toJson(cachedUserInfo)
    }

    fun logout() {
        UserDao.userToken = ""
        UserDao.userInfoStr = null
        cachedUserInfo = null
        EventBus.getDefault().post(UserStateChangedEvent(UserState.Offline))
        // Any activity opened above MainActivity is closed, leaving MainActivity as the only one.
        ActivityUtils.finishOtherActivities(MainActivity::class.java)
    }

    fun clearUser(){
        UserDao.userToken = ""
        UserDao.userInfoStr = null
        cachedUserInfo = null
    }

    /**
     * Opens login without clearing the token or the cached user.
     */
    fun logoutByException(content: String) {
        val top = ActivityUtils.getTopActivity()
        // Login opens only over a FragmentActivity; with none on top nothing opens.
        (top as? FragmentActivity)?.startLogin()
    }

    fun isUserSelf(id: String?): Boolean {
        // A null id also matches when the cached user has no guid.
        return getUserInfo()?.guid == id
    }

    fun isSaleSelf():Boolean{
        return getUserInfo()?.roleGuid == "4"
    }
}
