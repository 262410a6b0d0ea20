package com.bratevo.common.provider

import android.content.Context

/**
 * Application context, set by CommonApplication.onCreate.
 */
object AppContextProvider {
    /**
     * Null until it is set; every reader has to handle null.
     */
    var mContext: Context? = null
}
