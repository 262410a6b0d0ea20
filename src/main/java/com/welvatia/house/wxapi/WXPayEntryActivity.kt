/*
 * Receives a payment result intent and passes it to WechatPlugin for parsing. The response becomes
 * a PayCallbackEvent, posted on the default EventBus, and then the activity closes. onNewIntent
 * handles a result that reaches an instance which is already open.
 */
package com.welvatia.house.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.v.shortvideo.pay.PayCallbackEvent
import com.welvatia.house.pay.CallbackState
import com.welvatia.house.pay.WechatPlugin
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果回调：交给WechatPlugin处理，结果以PayCallbackEvent发出
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatPlugin.instance?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the latest result.
        setIntent(intent)
        WechatPlugin.instance?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    // 0为成功，-2为用户取消，其余为失败
    override fun onResp(resp: BaseResp?) {
        // A null response has a null code and falls to the failure branch, whose message then
        // reads "null".
        val event = when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> PayCallbackEvent(CallbackState.SUCCEED, "支付成功")
            BaseResp.ErrCode.ERR_USER_CANCEL -> PayCallbackEvent(CallbackState.CANCEL, "您取消了支付")
            else -> PayCallbackEvent(CallbackState.FAILED, "支付失败，错误：${resp?.errStr}")
        }
        EventBus.getDefault().post(event)
        // The activity closes only once a response arrives; onCreate does not finish by itself
        // here.
        finish()
    }
}
