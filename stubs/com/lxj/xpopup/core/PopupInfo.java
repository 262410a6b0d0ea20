// Stands in for XPopup's PopupInfo: the settings a popup is shown with.
package com.lxj.xpopup.core;

import android.view.View;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public View atView;
    public PopupPosition popupPosition;
    public boolean autoOpenSoftInput;
    public boolean autoFocusEditText = true;
}
