/*
 * Turns a RadioGroup into one whose buttons never check themselves when touched. The group
 * intercepts every touch, finds the visible RadioButton under the finger when it lifts, and
 * reports the tap to a listener. The listener gets one of three callbacks, chosen by comparing the
 * tapped button with the checked one, and decides whether to change the check itself.
 */
package com.welvatia.house.weight

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * 点击子RadioButton时不自动选中，只把点击回调出去，由调用方决定是否选中
 */
class ManualRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    private var mListener: OnChildRadioButtonClickedListener? = null
    /**
     * Reused hit rectangle, so hit testing allocates nothing per touch.
     */
    private val mRect = Rect()

    fun setOnChildRadioButtonClickedListener(listener: OnChildRadioButtonClickedListener) {
        mListener = listener
    }

    // 拦截所有触摸，子按钮收不到点击，也就不会被选中
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only the lift counts, at the lift's coordinates. A press on one button and a release on
        // another reports the second button, and a release outside every button reports nothing.
        if (event.action == MotionEvent.ACTION_UP) {
            findChildAt(event.x.toInt(), event.y.toInt())?.let { onChildClicked(it) }
        }
        // Returning true for every action, DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true
    }

    private fun findChildAt(x: Int, y: Int): RadioButton? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children that are not RadioButtons, and buttons that are INVISIBLE or GONE, are
            // skipped.
            if (child is RadioButton && child.visibility == VISIBLE) {
                // getHitRect gives the child's bounds in this group's coordinates, which is the
                // same space as the event's x and y.
                child.getHitRect(mRect)
                // If rectangles overlap, the first child in index order wins.
                if (mRect.contains(x, y)) return child
            }
        }
        return null
    }

    private fun onChildClicked(clicked: RadioButton) {
        // -1 is the RadioGroup's value for "nothing checked".
        val checked = if (checkedRadioButtonId == -1) null else findViewById<RadioButton>(checkedRadioButtonId)
        when {
            checked == null -> mListener?.onRadioButtonClickedWhenCheckedNone(clicked)
            // Identity comparison: the tapped view is itself the checked one.
            checked === clicked -> mListener?.onRadioButtonCheckedClicked(clicked)
            else -> mListener?.onRadioButtonDifferentFromCheckedClicked(clicked, checked)
        }
    }

    interface OnChildRadioButtonClickedListener {
        // 点击的是已选中的按钮
        fun onRadioButtonCheckedClicked(clickedRadioButton: RadioButton?)

        // 当前没有选中的按钮
        fun onRadioButtonClickedWhenCheckedNone(selectedRadioButton: RadioButton?)

        // 点击的按钮与已选中的不同
        fun onRadioButtonDifferentFromCheckedClicked(clickedRadioButton: RadioButton?, oldCheckedRadioButton: RadioButton?)
    }
}
