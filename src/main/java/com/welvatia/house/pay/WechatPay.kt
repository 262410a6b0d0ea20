/*
 * Turns a server-issued payment parameter map into a WeChat PayReq and sends it through the
 * WechatPlugin singleton.
 */
package com.welvatia.house.pay

import com.blankj.utilcode.util.LogUtils
import com.tencent.mm.opensdk.modelpay.PayReq

class WechatPay private constructor() {

    companion object {
        @JvmStatic
        var instance: WechatPay? = null
            get() {
                if (field == null) {
                    synchronized(WechatPay::class.java) {
                        field = WechatPay()
                    }
                }
                return field
            }
            private set
    }

    fun startPay(params: Map<*, *>) {
        val request = PayReq()
        LogUtils.e("发送支付请求。。。")
        // Each value is read with toString, so a missing key becomes the text "null" rather than
        // failing here.
        request.appId = params["appid"].toString()
        request.partnerId = params["partnerid"].toString()
        request.prepayId = params["prepayid"].toString()
        request.packageValue = params["package"].toString()
        request.nonceStr = params["noncestr"].toString()
        request.timeStamp = params["timestamp"].toString()
        request.sign = params["sign"].toString()

        // The boolean from sendRequest is discarded, so this call reports nothing back to its
        // caller.
        WechatPlugin.instance?.sendRequest(request)
    }

}
