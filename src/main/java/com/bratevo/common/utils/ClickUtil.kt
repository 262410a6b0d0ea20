package com.bratevo.common.utils

import android.os.SystemClock

object ClickUtil {
    /**
     * Zero means no click yet, so the very first click always passes. The state is shared by every
     * caller, so one button's click also blocks a different button for 500 ms.
     */
    private var lastClick = 0L

    /** False within 500 ms of the last click that was let through. */
    fun canClick(): Boolean {
        // elapsedRealtime is monotonic, so a wall-clock change cannot reopen or stall the window.
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < 500) return false
        lastClick = now
        return true
    }
}
