/*
 * Keeps one lazily created WeChat API object, registered with the app id on first use, and routes
 * outgoing requests and incoming result intents through it.
 */
package com.welvatia.house.pay

import android.content.Intent
import com.welvatia.house.BaseApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatPlugin private constructor() {

    companion object {
        @JvmStatic
        var instance: WechatPlugin? = null
            get() {
                if (field == null) {
                    synchronized(WechatPlugin::class.java) {
                        field = WechatPlugin()
                    }
                }
                return field
            }
            private set
    }

    /**
     * Created and registered only when a method first touches wxApi.
     */
    private val wxApi: IWXAPI? by lazy {
        val wx = WXAPIFactory.createWXAPI(
            BaseApplication.instance,
            "YOUR_WECHAT_APP_ID", false
        )
        wx.registerApp("YOUR_WECHAT_APP_ID")
        wx
    }
    /**
     * Evaluated once, so the installed check is cached and does not notice WeChat being installed
     * or removed later.
     */
    private val wxAppInstalled: Boolean by lazy {
        wxApi?.isWXAppInstalled ?: false
    }

    val isWXAppInstalled: Boolean
        get() = wxAppInstalled

    fun sendRequest(req: BaseReq?): Boolean? {
        return wxApi?.sendReq(req)
    }

    /**
     * Passes a WeChat callback intent to the API, which reports the result to handler.
     */
    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler) {
        wxApi?.handleIntent(intent, handler)
    }

}
