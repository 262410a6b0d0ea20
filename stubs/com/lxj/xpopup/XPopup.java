// Stands in for XPopup's XPopup: the builder that hands its settings to a custom popup.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {
    public static class Builder {
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) { }

        public Builder atView(View view) { info.atView = view; return this; }

        public Builder popupPosition(PopupPosition position) { info.popupPosition = position; return this; }

        public Builder autoOpenSoftInput(boolean open) { info.autoOpenSoftInput = open; return this; }

        public Builder autoFocusEditText(boolean focus) { info.autoFocusEditText = focus; return this; }

        public BasePopupView asCustom(BasePopupView popup) { popup.popupInfo = info; return popup; }
    }
}
