// Stands in for XPopup's AttachPopupView: a popup placed against atView, below it or (PopupPosition.Top) above it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import com.lxj.xpopup.enums.PopupPosition;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) { super(context); }

    /**
     * Here the popup goes above the target only when Top is asked for; the library's
     * AttachPopupView also puts it above when there is too little room below.
     */
    protected boolean isShowUpToTarget() {
        return popupInfo.popupPosition == PopupPosition.Top;
    }

    @Override
    void place(LayoutParams lp, View parent) {
        View at = popupInfo.atView;
        if (at == null) {
            super.place(lp, parent);
            return;
        }
        int[] a = new int[2], p = new int[2];
        at.getLocationInWindow(a);
        parent.getLocationInWindow(p);
        if (lp.width != LayoutParams.MATCH_PARENT) lp.leftMargin = a[0] - p[0];
        if (isShowUpToTarget()) {
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            lp.bottomMargin = parent.getHeight() - (a[1] - p[1]);
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.topMargin = a[1] - p[1] + at.getHeight();
        }
    }
}
