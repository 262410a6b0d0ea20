// Stands in for XPopup's ScrollScaleAnimator: fades the content in while it unfolds from its top or bottom edge.
package com.lxj.xpopup.animator;

import android.view.View;
import com.lxj.xpopup.enums.PopupAnimation;

public class ScrollScaleAnimator extends PopupAnimator {
    public ScrollScaleAnimator(View target, PopupAnimation popupAnimation) { super(target, popupAnimation); }

    @Override
    public void initAnimator() {
        targetView.setAlpha(0f);
        targetView.setScaleY(0f);
    }

    @Override
    public void animateShow() {
        targetView.post(() -> {
            targetView.setPivotY(popupAnimation == PopupAnimation.ScrollAlphaFromBottom ? targetView.getHeight() : 0);
            targetView.animate().alpha(1f).scaleY(1f).setDuration(300).start();
        });
    }
}
