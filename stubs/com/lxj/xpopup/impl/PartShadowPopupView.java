// Stands in for XPopup's PartShadowPopupView: a drop-down panel attached under (or over) atView.
package com.lxj.xpopup.impl;

import android.content.Context;
import com.lxj.xpopup.core.AttachPopupView;

public abstract class PartShadowPopupView extends AttachPopupView {
    public PartShadowPopupView(Context context) { super(context); }
}
