/*
 * Image span whose picture is centred on the vertical middle of the text. getSize widens the line
 * metrics when the image is taller than the text, and draw moves the canvas so that the image
 * centre sits on the text centre.
 */
package com.welvatia.house.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * 与文字行垂直居中的图片span
 */
class CenteredImageSpan(context: Context, @DrawableRes resId: Int) : ImageSpan(context, resId) {

    /**
     * Example: ascent -20 and descent 6 give centerY -7. With a 40 px image, half is 20, so ascent
     * becomes min(-20, -27) = -27 and descent becomes max(6, 13) = 13. A 10 px image keeps -20 and
     * 6.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val centerY = (pfm.ascent + pfm.descent) / 2
            val half = (rect.bottom - rect.top) / 2
            // 图片比文字高时撑开行高，否则保持文字行高
            fm.ascent = minOf(pfm.ascent, centerY - half)
            fm.descent = maxOf(pfm.descent, centerY + half)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The advance width is the right edge of the drawable bounds.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // 基线y加上文字中心偏移，再减去图片高度的一半
        val transY = y + (fm.ascent + fm.descent) / 2 - (d.bounds.bottom - d.bounds.top) / 2
        // Save and restore undo the translate so the text drawn after the span is not shifted.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
