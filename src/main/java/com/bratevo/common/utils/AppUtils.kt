package com.bratevo.common.utils

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    /** A meta-data value of the application element, or null when it is absent. */
    fun getMetaData(context: Context, key: String): String? {
        // Reads the app's own package, so the name lookup is expected to find it.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Non-string values come back as text, e.g. an integer meta-data value as its decimal
        // digits.
        return info.metaData?.get(key)?.toString()
    }
}
