/*
 * Wraps MobSDK and MobPush setup behind one shared instance reached through getInstance.
 * initMobSDK must run first: it initialises the SDK and tags the device with "android". Only when
 * running in the process named packageName does it also register a receiver that logs incoming
 * messages and forwards notification events to a Handler that prints them. getProcessName supplies
 * the current process name for that check. bindingUser sets a push alias for a user id.
 */
package com.welvatia.house.util

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Process
import android.util.Log

import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver

class PushUtils {
    private var context: Context? = null
    private var handler: Handler? = null

    fun initMobSDK(context: Context, packageName: String) {
        this.context = context
        Log.i("APP", "====初始化mob=======")
        MobSDK.init(context)
        val tags = arrayOf("android")

        MobPush.initMobPush()
        MobPush.addTags(tags)
        Log.i("APP", "MobPush Version:4.1.1")

        // Only the process whose name equals packageName gets the receiver and handler. If
        // getProcessName returns null the check fails, neither is set up, and the handler stays
        // null.
        if (packageName == getProcessName(context)) {
            MobPush.addPushReceiver(object : MobPushReceiver() {
                override fun onCustomMessageReceive(context: Context, message: MobPushCustomMessage) {
                    println("onCustomMessageReceive:$message")
                }

                override fun onNotifyMessageReceive(context: Context, message: MobPushNotifyMessage) {
                    println("MobPush onNotifyMessageReceive:$message")
                    val msg = Message()
                    msg.what = 1
                    msg.obj = "Message Receive:$message"
                    // handler is null-checked because it is assigned only after the receiver is
                    // registered, so a notification arriving in between may be dropped.
                    handler?.sendMessage(msg)
                }

                override fun onNotifyMessageOpenedReceive(context: Context, message: MobPushNotifyMessage) {
                    println("MobPush onNotifyMessageOpenedReceive:$message")
                    val msg = Message()
                    msg.what = 1
                    msg.obj = "Click Message:$message"
                    handler?.sendMessage(msg)
                }

                override fun onTagsCallback(context: Context, tags: Array<String>, operation: Int, errorCode: Int) {
                    println("onTagsCallback:$operation  $errorCode")
                }

                override fun onAliasCallback(context: Context, alias: String, operation: Int, errorCode: Int) {
                    println("onAliasCallback:$alias  $operation  $errorCode")
                }
            })

            // Handler(Callback) with no Looper binds to the calling thread's Looper, so initMobSDK
            // must be called on a thread that has one, such as the main thread. Returning false
            // lets the message continue on to the Handler's own handleMessage.
            handler = Handler { msg ->
                if (msg.what == 1) {
                    println("Callback Data:" + msg.obj)
                }
                false
            }
        }
    }

    // Name of the process this code runs in, or null if it can't be found
    fun getProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // runningAppProcesses can be null, hence the check. A match needs both this process's pid
        // and a non-null name; otherwise the loop ends and null is returned.
        val runningProcesses = am.runningAppProcesses
        if (runningProcesses == null) {
            return null
        } else {
            for (processInfo in runningProcesses) {
                if (processInfo.pid == Process.myPid() && processInfo.processName != null) {
                    return processInfo.processName
                }
            }
            return null
        }
    }

    fun bindingUser(userGuid: String?) {
        // With a null userGuid no alias call is made.
        userGuid?.let { MobPush.setAlias(userGuid) }
    }

    companion object {

        fun getInstance(): PushUtils {
            return app
        }


        /**
         * Created when the companion object is initialised, so every getInstance call returns this
         * same object.
         */
        private val app = PushUtils()
    }
}
