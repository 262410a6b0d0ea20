/*
 * Reads a media file's duration in milliseconds, or null if it has none, and releases the
 * retriever in finally, even when setDataSource throws.
 */
package com.bratevo.common.utils

import android.media.MediaMetadataRetriever

object VideoUtil {
    fun getVideoDuration(path: String): Int? {
        val retr = MediaMetadataRetriever()
        try {
            retr.setDataSource(path)

            val time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return time?.toInt()
        } finally {
            retr.release()
        }
    }
}
