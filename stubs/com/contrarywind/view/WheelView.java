// Stands in for contrarywind's WheelView: a vertical picker drawing its adapter's items; dragging moves currentItem.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.contrarywind.BaseItem;
import com.contrarywind.adapter.ArrayWheelAdapter;

public class WheelView extends View {
    public enum DividerType { RECTANGLE }

    private static final int ROWS = 5; // rows shown when the height is not fixed; the middle one is current
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> adapter;
    private DividerType dividerType;
    private int currentItem, dividerColor = 0xFFDDDDDD;
    private float lineSpacing = 1.6f, offset, lastY;
    private boolean cyclic = true;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacing = multiplier;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) { this.cyclic = cyclic; }

    public void setDividerColor(int color) { dividerColor = color; invalidate(); }

    public void setDividerType(DividerType type) { dividerType = type; invalidate(); }

    public ArrayWheelAdapter<?> getAdapter() { return adapter; }

    public void setAdapter(ArrayWheelAdapter<?> adapter) { this.adapter = adapter; invalidate(); }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) {
        int n = count();
        currentItem = n == 0 ? index : cyclic ? Math.floorMod(index, n) : Math.max(0, Math.min(index, n - 1));
        offset = 0;
        invalidate();
    }

    private int count() { return adapter == null ? 0 : adapter.getItemsCount(); }

    private float rowHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return Math.max(fm.bottom - fm.top, paint.getTextSize()) * lineSpacing;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (ROWS * rowHeight()), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = rowHeight(), cy = getHeight() / 2f;
        if (dividerType == DividerType.RECTANGLE) {
            paint.setColor(dividerColor);
            canvas.drawRect(0, cy - h / 2, getWidth(), cy + h / 2, paint);
        }
        int n = count(), half = (int) (getHeight() / h) / 2 + 1;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int k = -half; k <= half && n > 0; k++) {
            int i = currentItem + k;
            if (cyclic) i = Math.floorMod(i, n);
            else if (i < 0 || i >= n) continue;
            Object item = adapter.getItem(i);
            String text = item instanceof BaseItem ? ((BaseItem) item).getTitle() : String.valueOf(item);
            paint.setColor(k == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, cy + k * h + offset - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int n = count();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += e.getY() - lastY;
                lastY = e.getY();
                float h = rowHeight();
                while (n > 0 && offset > h / 2 && (cyclic || currentItem > 0)) {
                    currentItem = Math.floorMod(currentItem - 1, n);
                    offset -= h;
                }
                while (n > 0 && offset < -h / 2 && (cyclic || currentItem < n - 1)) {
                    currentItem = Math.floorMod(currentItem + 1, n);
                    offset += h;
                }
                break;
            default:
                // Release or cancel snaps the wheel back to the current row at once and reports
                // nothing, unlike the library's WheelView, which scrolls smoothly to the nearest
                // item and then tells its item-selected listener.
                offset = 0;
        }
        invalidate();
        return true;
    }
}
