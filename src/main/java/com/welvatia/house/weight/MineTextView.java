/*
 * Compound view that inflates a two-line layout into itself and shows a top label and a bottom
 * value, settable from XML attributes or from code. The constructors chain to the three-argument
 * one, which inflates the children before reading attributes so the TextView fields exist when
 * text is applied. The setters ignore empty strings and zero ids, except setTopText(String), which
 * applies any value.
 */
package com.welvatia.house.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.welvatia.house.R;

public class MineTextView extends LinearLayout {

    private static final String TAG = "MineTextView";

    private Context mContext;

    private TextView tv_top;
    private TextView tv_bottom;

    public MineTextView(Context context) {
        this(context, null);
    }

    public MineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(mContext);

        // Missing or empty attributes keep whatever text the inflated layout already defines.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineTextView);
        if (null != typedArray) {
            String topText = typedArray.getString(R.styleable.MineTextView_topText);
            if (!TextUtils.isEmpty(topText)) {
                tv_top.setText(topText);
            }

            String bottomValue = typedArray.getString(R.styleable.MineTextView_bottomValue);
            if (!TextUtils.isEmpty(bottomValue)) {
                tv_bottom.setText(bottomValue);
            }

            // Recycling hands the attribute array back for reuse, so it must not be read after
            // this call.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        // Attaching to this view makes the inflated layout a child of it, so the findViewById
        // calls below can reach its TextViews.
        LayoutInflater.from(context).inflate(R.layout.item_mine_text_view, this, true);
        tv_top = findViewById(R.id.tv_top);
        tv_bottom = findViewById(R.id.tv_bottom);
    }

    public void setTopText(String topText) {
        tv_top.setText(topText);
    }

    public void setTopText(@StringRes int topTextId) {
        // Zero means no resource, so the current text is kept.
        if (0 != topTextId) {
            tv_top.setText(topTextId);
        }
    }

    public String getTopText() {
        return tv_top.getText().toString();
    }

    public void setBottomValue(String bottomValue) {
        // Unlike setTopText(String), null or empty input keeps the previous value rather than
        // clearing it.
        if (!TextUtils.isEmpty(bottomValue)) {
            tv_bottom.setText(bottomValue);
        }
    }

    public void setBottomValue(@StringRes int bottomValueId) {
        if (0 != bottomValueId) {
            tv_bottom.setText(bottomValueId);
        }
    }
}
