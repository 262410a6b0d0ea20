package com.bratevo.common.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.ColorInt
import com.blankj.utilcode.util.BarUtils

/**
 * Status bar look: transparent bar over the content, light or dark icons, colour and height.
 */
object StatusBarUtil {
    fun setTranslucentStatus(activity: Activity) {
        // Content is then drawn under the status bar.
        BarUtils.transparentStatusBar(activity)
    }

    /** Icons dark on a light bar when darkMode, light otherwise. */
    fun setCommonUI(activity: Activity, darkMode: Boolean) {
        setStatusBarDarkTheme(activity, darkMode)
    }

    /**
     * Passing true gives dark icons for a light bar. The result is always true.
     */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean): Boolean {
        BarUtils.setStatusBarLightMode(activity, dark)
        return true
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Returns 0 when the platform has no such dimension.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        BarUtils.setStatusBarColor(activity, color)
    }
}
