/*
 * Runs an Alipay SDK payment on a background thread and reports its outcome through EventBus as a
 * PayCallbackEvent. startPay hands the SDK's result map to mHandler in a Message tagged 10, and
 * the handler maps the result status to SUCCEED, CANCEL or FAILED on the handler's thread, so
 * callers learn the outcome only by subscribing to that event.
 */
package com.welvatia.house.pay

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.v.shortvideo.pay.PayCallbackEvent
import org.greenrobot.eventbus.EventBus

class Alipay private constructor() {
    companion object {
        @JvmStatic
        var instance: Alipay? = null
            get() {
                if (field == null) {
                    synchronized(Alipay::class.java) {
                        field = Alipay()
                    }
                }
                return field
            }
            private set
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that first creates the Alipay instance, and events are posted from there.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10 -> {
                    val map = msg.obj as Map<String, String>
                    val payResult = PayResult(map)
                    // 结果信息为空时取备注
                    var resultInfo =
                        if (!TextUtils.isEmpty(payResult.result)) payResult.result else payResult.memo
                    val resultStatus = payResult.resultStatus
                    // 判断返回码，9000为成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault()
                            .post(PayCallbackEvent(CallbackState.SUCCEED, "支付成功"))
                    } else {
                        // 6001为用户取消，其余为失败
                        if (TextUtils.equals(resultStatus, "6001")) {
                            EventBus.getDefault()
                                .post(PayCallbackEvent(CallbackState.CANCEL, "您取消了支付"))
                        } else {
                            EventBus.getDefault()
                                .post(PayCallbackEvent(CallbackState.FAILED, "支付失败，错误：$resultInfo"))
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun startPay(activity: Activity, orderInfo: String) {
        val payRunnable = Runnable {
            // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread; the
            // true argument asks the SDK to show its loading view.
            val payV2 = PayTask(activity).payV2(orderInfo, true)
            val message = Message()
            message.what = 10
            message.obj = payV2
            mHandler.sendMessage(message)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
