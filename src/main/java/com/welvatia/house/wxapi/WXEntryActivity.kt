/*
 * Receives the WeChat SDK's callback intent, passes it to WechatPlugin's handler with this
 * activity as the event target, then closes. A successful SendAuth response logs the user in with
 * the returned code and no loading indicator.
 */
package com.welvatia.house.wxapi

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.welvatia.house.net.UserModule
import com.welvatia.house.pay.WechatPlugin

/**
 * WeChat delivers the answer to wechatLogin() here; an authorised answer logs in with its code.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no WechatPlugin instance the intent is dropped and the activity just closes.
        WechatPlugin.instance?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Cancelled or failed responses, and responses that are not SendAuth, do nothing.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UserModule.login(this, code = resp.code, isShowLoading = false)
        }
    }
}
