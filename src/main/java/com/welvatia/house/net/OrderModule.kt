/*
 * Builds order, payment and withdrawal requests against the order module URLs and returns the
 * shared client's ResponseBody Observable unparsed. Creating orders and paying go through
 * invokePostJson, the lists use invokeGet, and the payment query passes its order number straight
 * to invokeGetOneValue instead of a map. createOrder reads the cached user's guid, so it needs a
 * loaded profile to carry a userId.
 */
package com.welvatia.house.net

import android.content.Context
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.RetrofitClient
import com.welvatia.house.data.UserProfileData
import io.reactivex.Observable
import okhttp3.ResponseBody

object OrderModule {

    /**
     * 获取order列表
     */
    fun getList(
        context: Context?
    ): Observable<ResponseBody> {
        // status is fixed at "2", so callers cannot ask for any other value.
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_RECHARGE_LIST, NetPath.MODULE_ORDER)
            ,mutableMapOf("status" to "2")
        )
    }

    /**
     * 创建订单
     */
    fun createOrder(
        context: Context?,
        orderTypeGuid: String
    ): Observable<ResponseBody> {
        // userId is the cached profile's guid, or null when there is no profile or guid; the map
        // then holds a null value rather than leaving out the key.
        return RetrofitClient.getInstance().invokePostJson(
            context,
            NetPath.getUrl(NetPath.CREATE_ORDER, NetPath.MODULE_ORDER)
            ,mutableMapOf("orderTypeGuid" to orderTypeGuid, "userId" to UserProfileData.getUserInfo()?.guid)
        )
    }

    /**
     * 支付订单
     * @param orderGuid 订单guid
     * @param payType 支付类型
     */
    fun orderPay(
        context: Context?,
        orderGuid: String,
        payType: String
    ): Observable<ResponseBody> {
        return RetrofitClient.getInstance().invokePostJson(
            context,
            NetPath.getUrl(NetPath.ORDER_PAY, NetPath.MODULE_ORDER),
            mutableMapOf("orderGuid" to orderGuid, "payType" to payType)
        )
    }

    /**
     * 支付查询
     * @param orderSn 订单号
     */
    fun orderQuery(
        context: Context?,
        orderSn: String
    ): Observable<ResponseBody> {
        // The order number is passed as a single value, not as a keyed map.
        return RetrofitClient.getInstance().invokeGetOneValue(
            context,
            NetPath.getUrl(NetPath.ORDER_QUERY, NetPath.MODULE_ORDER),
            orderSn
        )
    }

    /**
     * 创建提现订单
     */
    fun createWithdrawalOrder(
        context: Context?,
        cashGuid: String,
        type: String,
        userCouponGuid: String
    ): Observable<ResponseBody> {
        // All three ids are required non-null strings and are always sent together.
        return RetrofitClient.getInstance().invokePostJson(
            context,
            NetPath.getUrl(NetPath.CREATE_WITHDRAWAL_ORDER, NetPath.MODULE_ORDER),
            mutableMapOf("cashGuid" to cashGuid, "type" to type, "userCouponGuid" to userCouponGuid)
        )
    }

    /**
     * 获取提现订单列表
     */
    fun getWithdrawalList(
        context: Context?,
        pageNum: String?,
        pageSize: String?,
        status: String? = null
    ): Observable<ResponseBody> {
        // As in HouseModule.tripList, paging values are kept even when null, and status is added
        // only when given.
        val param = mutableMapOf<String, String?>()
        param["pageNum"] = pageNum
        param["pageSize"] = pageSize
        if (status != null) {
            param["status"] = status
        }
        return RetrofitClient.getInstance().invokeGet(
            context,
            NetPath.getUrl(NetPath.GET_WITHDRAWAL_LIST, NetPath.MODULE_ORDER),
            param
        )
    }


}
