// Stands in for XPopup's CenterPopupView: a popup centred over the Activity.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) { super(context); }
}
