/*
 * Builds the request for each account-side endpoint and hands it to the shared RetrofitClient
 * singleton, returning the raw ResponseBody Observable for callers to subscribe to and parse.
 * Every URL comes from NetPath.getUrl with an endpoint constant and the account module constant.
 * Optional arguments go into the parameter map only when non-null, so an absent option is left out
 * of the request rather than sent empty. addAccount and completeTask read the cached
 * UserProfileData user to attach userGuid, so they expect a loaded profile; without one the
 * request goes out without that key.
 */
package com.welvatia.house.net

import android.content.Context
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.RetrofitClient
import com.welvatia.house.data.UserProfileData
import io.reactivex.Observable
import okhttp3.ResponseBody

object AccountModule {

    /**
     * 获取个人信息
     */
    fun getUserInfo(
        context: Context?
    ): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_USER_INFO, NetPath.MODULE_ACCOUNT)
        )
    }

    /**
     * 获取个人信息
     */
    fun getUserInfoNoLifeCycle(
        context: Context?
    ): Observable<ResponseBody> {
        // Same URL as getUserInfo; only the client call differs, so use this one where the caller
        // wants the NoLifeCycle GET variant instead.
        return RetrofitClient.getInstance().invokeGetNoLifeCycle(
            context,
            NetPath.getUrl(NetPath.GET_USER_INFO, NetPath.MODULE_ACCOUNT)
        )
    }

    /**
     * 意见反馈
     */
    fun feedBack(
        context: Context?,
        remark: String,
        phone: String?,
        image1: String?,
        image2: String?,
        image3: String?
    ):Observable<ResponseBody> {
        // remark is always sent, and the four optional fields only when non-null; for example
        // remark="slow", phone=null, image1="a.png" and no other images yields a map with just
        // remark and image1.
        val params = mutableMapOf<String, String>()
        params["remark"] = remark
        if (phone != null) {
            params["phone"] = phone
        }
        if (image1 != null) {
            params["image1"] = image1
        }
        if (image2 != null) {
            params["image2"] = image2
        }
        if (image3 != null) {
            params["image3"] = image3
        }
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.FEED_BACK, NetPath.MODULE_ACCOUNT),
            params
        )
    }

    /**
     * 获取优惠券
     */
    fun getCouponList(
        context: Context?,
        status: String
    ):Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        // status is passed through as given, with no check on its value.
        params["status"] = status
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_COUPON_LIST, NetPath.MODULE_ACCOUNT),
            params
        )
    }

    /**
     * 新增账号
     */
    fun addAccount(
        context: Context?,
        name: String?,
        phone: String?,
        type: String?,
        bankName: String? = null,
        bankNumber: String? = null,
        guid: String? = null
    ):Observable<ResponseBody> {
        // Each nullable argument is copied only when non-null, so a call that gives just name,
        // phone and type sends at most those three keys plus userGuid.
        val params = mutableMapOf<String, String>()
        if (bankName != null) {
            params["bankName"] = bankName
        }
        if (bankNumber != null) {
            params["bankNumber"] = bankNumber
        }
        if (guid != null) {
            params["guid"] = guid
        }
        if (name != null) {
            params["name"] = name
        }
        if (phone != null) {
            params["phone"] = phone
        }
        if (type != null) {
            params["type"] = type
        }
        // userGuid comes from the cached profile, not from a caller argument; if there is no
        // profile, or its guid is null, the key is simply absent.
        val userInfo = UserProfileData.getUserInfo()
        if (userInfo != null) {
            userInfo.guid?.let {
                params["userGuid"] = it
            }
        }
        return RetrofitClient.getInstance().invokePost(
            context,
            NetPath.getUrl(NetPath.ADD_ACCOUNT, NetPath.MODULE_ACCOUNT),
            params
        )
    }

    /**
     *  获取账号列表
     */
    fun getAccountList(
        context: Context?
    ):Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_ACCOUNT, NetPath.MODULE_ACCOUNT)
        )
    }

    /**
     * 获取所有banner
     */
    fun getBannerList(
        context: Context?
    ):Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        // Fixed filter values with no caller input, so every banner request carries status=1 and
        // tag=2.
        params["status"] = "1"
        params["tag"] = "2"
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_BANNER, NetPath.MODULE_ACCOUNT),
            params
        )
    }

    /**
     * 任务列表
     */
    fun getTaskList(
        context: Context?
    ):Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_TASK_LIST, NetPath.MODULE_ACCOUNT)
        )
    }

    /**
     * 完成任务
     */
    fun completeTask(
        context: Context?,
        taskGuid: String
    ):Observable<ResponseBody> {
        val params = mutableMapOf<String, String>()
        params["taskGuid"] = taskGuid
        // Same userGuid lookup as addAccount: the key is added only when the cached profile and
        // its guid both exist.
        val userInfo = UserProfileData.getUserInfo()
        if (userInfo != null) {
            userInfo.guid?.let {
                params["userGuid"] = it
            }
        }
        // Uses the client's NoLifecycle POST variant, unlike the POSTs in feedBack and addAccount.
        return RetrofitClient.getInstance().invokePostNoLifecycle(
            context,
            NetPath.getUrl(NetPath.COMPLETE_TASK, NetPath.MODULE_ACCOUNT),
            params
        )
    }

    /**
     *  获取优惠券数量
     */
    fun getCouponNum(
        context: Context?
    ):Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_COUPON_NUM, NetPath.MODULE_ACCOUNT)
        )
    }

    /**
     *  获取邀请列表
     */
    fun getInvateList(
        context: Context?
    ):Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_INVATE_LIST, NetPath.MODULE_ACCOUNT)
        )
    }

}
