/*
 * Declares one callback, onCancelProgress, for when a progress indicator is cancelled.
 */
package com.bratevo.common.net.progress

interface ProgressCancelListener {
    fun onCancelProgress()
}
