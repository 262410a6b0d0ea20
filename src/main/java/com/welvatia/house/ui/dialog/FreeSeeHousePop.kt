/*
 * Attached popup with a transparent background whose scroll-and-fade animation follows where it is
 * placed: it rises from the bottom when shown above the anchor and drops from the top otherwise.
 */
package com.welvatia.house.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.animator.ScrollScaleAnimator
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.welvatia.house.R

class FreeSeeHousePop(var activity: FragmentActivity) : AttachPopupView(activity) {

    override fun onCreate() {
        // The transparent background is applied before the base onCreate runs.
        setBackgroundColor(resources.getColor(R.color.color_transparent))
        super.onCreate()
    }

    override fun getPopupAnimator(): PopupAnimator {
        return if (isShowUpToTarget())
            ScrollScaleAnimator(this.popupContentView, PopupAnimation.ScrollAlphaFromBottom)
        else
            ScrollScaleAnimator(this.popupContentView, PopupAnimation.ScrollAlphaFromTop)
    }


    override fun getImplLayoutId(): Int = R.layout.pop_free_see_house
}
