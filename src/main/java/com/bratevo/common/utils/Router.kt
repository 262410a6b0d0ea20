/*
 * Starts and closes activities through plain Intents. forward builds an Intent for a class, adds
 * optional extras and starts it, for a result when requestCode is nonzero. It can then set a
 * result and finish the caller. back sets an optional result and finishes, and exitApplication
 * ends the process.
 */
package com.bratevo.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process

object Router {
    /**
     * @param requestCode 启动页requestCode
     * @param resultCode  关闭页 result
     */
    @JvmStatic
    @JvmOverloads
    fun forward(context: Context?, jclass: Class<*>, finishCur: Boolean = false, bundle: Bundle? = null, requestCode: Int = 0, backData: Intent? = null, resultCode: Int = 0) {
        val intent = Intent(context, jclass)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // Precondition: context must be an Activity, or this cast throws.
        val activity = context as Activity
        // Zero means a plain start, so 0 cannot serve as a request code.
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
        if (finishCur) {
            // A result is set only when finishing and nonzero; RESULT_OK (-1) is set, while
            // RESULT_CANCELED (0) is skipped because it is already the default.
            if (resultCode != 0) {
                if (backData == null) activity.setResult(resultCode) else activity.setResult(resultCode, backData)
            }
            activity.finish()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun back(activity: Activity?, resultCode: Int = 0, bundle: Bundle? = null) {
        // Same rule as forward: a zero resultCode leaves the default RESULT_CANCELED in place.
        if (resultCode != 0) {
            if (bundle != null) {
                val intent = Intent()
                intent.putExtras(bundle)
                activity?.setResult(resultCode, intent)
            } else {
                activity?.setResult(resultCode)
            }
        }
        activity?.finish()
    }

    @JvmStatic
    fun exitApplication() {
        try {
            // System.exit normally does not return, so the killProcess calls run only if it does.
            System.exit(0)
            Process.killProcess(Process.myPid())
            Process.killProcess(Process.myTid())
            Process.killProcess(Process.myUid())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
