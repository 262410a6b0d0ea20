package com.bratevo.common.utils

import android.util.Log

/**
 * Debug and error logging under one tag.
 */
object LogUtils {
    private const val TAG = "house"

    @JvmStatic
    fun d(msg: Any?) {
        // A null msg logs as the text "null" rather than throwing.
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        Log.e(TAG, msg.toString())
    }
}
