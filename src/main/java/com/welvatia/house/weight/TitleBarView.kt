/*
 * Custom title bar that inflates a layout holding back, title and forward texts into itself, then
 * styles those texts from XML attributes. Construction finds the three views, wires the back
 * click, reads the styled attributes and recycles them. Tapping back calls onBackPressed when the
 * context is an Activity. Public methods later change the title or forward text, toggle visibility
 * and set the forward click action.
 */
package com.welvatia.house.weight

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.welvatia.house.R

/*
 *  @Description TitleBarView 标题栏
 */
class TitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private var tvBack: TextView? = null
    private var tvTitle: TextView? = null
    private var tvForward: TextView? = null

    /**
     * Inflating with attachToRoot true makes the views children of this layout, so the lookups
     * below find them; they must be assigned before initView uses tvBack.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true)
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvForward = findViewById(R.id.tv_forward);
        initView()
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView, defStyleAttr, 0)

        ta.let {
            tvBack?.text = it.getString(R.styleable.TitleBarView_titleBar_backText)
            // Colors fall back to color_white when the attribute is not set.
            tvBack?.setTextColor(it.getColor(R.styleable.TitleBarView_titleBar_backTextColor, resources.getColor(R.color.color_white)))
            // getDimension returns pixels, so the size is applied in px; with no attribute the
            // size is 0.
            tvBack?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.getDimension(R.styleable.TitleBarView_titleBar_backTextSize, 0f))

            tvTitle?.text = it.getString(R.styleable.TitleBarView_titleBar_titleText)
            LogUtils.d("测试 测试 标题：${it.getString(R.styleable.TitleBarView_titleBar_titleText)}" )
            tvTitle?.setTextColor(it.getColor(R.styleable.TitleBarView_titleBar_titleTextColor, resources.getColor(R.color.color_white)))
            tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.getDimension(R.styleable.TitleBarView_titleBar_titleTextSize, 0f))

            tvForward?.text = it.getString(R.styleable.TitleBarView_titleBar_forwardText)
            tvForward?.setTextColor(it.getColor(R.styleable.TitleBarView_titleBar_forwardTextColor, resources.getColor(R.color.color_white)))
            tvForward?.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.getDimension(R.styleable.TitleBarView_titleBar_forwardTextSize, 0f))

            // The back drawable goes left of its text and the forward drawable right of its text;
            // an absent drawable leaves that view unchanged.
            val tvBackImage = it.getDrawable(R.styleable.TitleBarView_titleBar_backImage)
            tvBackImage?.let {
                tvBack?.setCompoundDrawablesWithIntrinsicBounds(tvBackImage,null,null,null)
            }

            val tvForwardImage = it.getDrawable(R.styleable.TitleBarView_titleBar_forwardImage)
            tvForwardImage?.let {
                tvForward?.setCompoundDrawablesWithIntrinsicBounds(null,null,tvForwardImage,null)
            }
        }

        ta.recycle()

    }

    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    fun setForword(forward: String) {
        tvForward?.text = forward

    }

    private fun initView() {
        // The as? cast makes a click do nothing when the context is not an Activity, such as a
        // wrapped context.
        tvBack?.setOnClickListener {
            (context as? Activity)?.onBackPressed()
        }
    }

    fun setForwardGone() {
        tvForward?.visibility = View.GONE
    }

    fun setForwardVisible() {
        tvForward?.visibility = View.VISIBLE
    }

    fun setBackGone() {
        tvBack?.visibility = View.GONE
    }

    /**
     * Each call replaces any earlier forward listener.
     */
    fun setForwardListener(click: () -> Unit) {
        tvForward?.setOnClickListener { click() }
    }

}
