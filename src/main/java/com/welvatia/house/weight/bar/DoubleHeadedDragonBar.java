/*
 * Draws and drives a two-thumb range slider. Each thumb is stored as a whole percentage of the
 * track, and the values returned and drawn are those percentages scaled onto 0..maxValue. A press
 * picks the nearer thumb and each move event drags it, and the thumbs never cross. setPercentage
 * and clear set both thumbs from code. The track ends are inset by the thumb radius inside the
 * padding, so the thumbs stay within the view, and a label with the current value is drawn above
 * each thumb.
 */
package com.welvatia.house.weight.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双头拖动条：两个滑块在0到maxValue之间选一个范围，滑块位置按百分比(0-100)保存。
 * nowMinValue/nowMaxValue是换算后的绝对值。
 */
public class DoubleHeadedDragonBar extends View {

    private int maxValue = 100;
    private int minPercent = 0;
    /**
     * Invariant 0 <= minPercent <= maxPercent <= 100, kept by setPercentage, clear and moveTo.
     */
    private int maxPercent = 100;
    // 正在拖动的滑块：0无，1左，2右
    private int dragging = 0;

    /**
     * Pixels per dp; the sizes below are given in dp and multiplied by it.
     */
    private final float density;
    private final float thumbRadius;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        rangePaint.setColor(Color.parseColor("#FF6A3D"));
        rangePaint.setStrokeWidth(4 * density);
        rangePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 1 * density, Color.parseColor("#33000000"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        // Negative maxima become 0. The percentages are left alone, so the thumbs stay where they
        // are and only their values rescale.
        this.maxValue = Math.max(0, maxValue);
        invalidate();
    }

    public int getNowMinValue() {
        // Widening to long keeps maxValue * percent from overflowing int. The division truncates:
        // with maxValue 800, 53% gives 424.
        return (int) ((long) maxValue * minPercent / 100);
    }

    public int getNowMaxValue() {
        return (int) ((long) maxValue * maxPercent / 100);
    }

    /**
     * 按百分比设置两个滑块，超出0-100的值被截断，min大于max时互换
     */
    public void setPercentage(int min, int max) {
        // Example: (120, -5) clamps to (100, 0), and the min/max below turn it into min 0, max
        // 100.
        min = clamp(min);
        max = clamp(max);
        minPercent = Math.min(min, max);
        maxPercent = Math.max(min, max);
        invalidate();
    }

    /**
     * 恢复到全范围
     */
    public void clear() {
        minPercent = 0;
        maxPercent = 100;
        invalidate();
    }

    private int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(int percent) {
        // Linear map from percent to x. With lineLeft 30 and lineRight 330, 50% lands at x 180.
        return lineLeft() + (lineRight() - lineLeft()) * percent / 100f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The height stacks the label text, an 8dp gap, the thumb's diameter and 4dp more, plus
        // vertical padding. resolveSize lets an exact spec, or a smaller at-most spec, override
        // it.
        int height = (int) (getPaddingTop() + getPaddingBottom() + (fm.descent - fm.ascent) + 8 * density + thumbRadius * 2 + 4 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track centre line, placed so the bottom edge of each thumb sits 2dp above the bottom
        // padding.
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2 * density;
        float minX = xOf(minPercent);
        float maxX = xOf(maxPercent);
        canvas.drawLine(lineLeft(), cy, lineRight(), cy, linePaint);
        canvas.drawLine(minX, cy, maxX, cy, rangePaint);
        canvas.drawCircle(minX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, cy, thumbRadius, thumbPaint);
        // Baseline chosen so the text's descent ends 8dp above the top of the thumbs.
        float textY = cy - thumbRadius - 8 * density - textPaint.getFontMetrics().descent;
        canvas.drawText(String.valueOf(getNowMinValue()), minX, textY, textPaint);
        canvas.drawText(String.valueOf(getNowMaxValue()), maxX, textY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A track with no positive length would make moveTo divide by zero or a negative width, so
        // touches are declined until the view is wide enough.
        if (!isEnabled() || lineRight() <= lineLeft()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 拖离手指最近的滑块；两个滑块重合时按方向决定，靠右的一侧拖右滑块
                float dMin = Math.abs(x - xOf(minPercent));
                float dMax = Math.abs(x - xOf(maxPercent));
                // On a tie, for example both thumbs at 50% with the finger on them, a touch left
                // of the thumbs takes the min thumb and any other takes the max thumb. That way
                // the chosen thumb can move apart from the other.
                dragging = dMin < dMax || (dMin == dMax && x < xOf(minPercent)) ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag; this is released again on UP
                // or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the finger on press.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // Example: on track 30..330, x 200 gives 170/300*100 = 56.67, which rounds to 57. Any x
        // outside the track clamps to 0 or 100.
        int percent = clamp(Math.round((x - lineLeft()) / (lineRight() - lineLeft()) * 100));
        if (dragging == 1) {
            // A thumb pushed past the other one stops there rather than swapping.
            minPercent = Math.min(percent, maxPercent);
        } else if (dragging == 2) {
            maxPercent = Math.max(percent, minPercent);
        }
        invalidate();
    }
}
