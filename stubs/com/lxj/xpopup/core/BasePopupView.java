// Stands in for XPopup's BasePopupView: a dimmed overlay on the current Activity's content holding getImplLayoutId().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import java.util.ArrayList;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View content;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setFocusableInTouchMode(true);
        setOnClickListener(v -> dismiss()); // a tap outside the content closes the popup
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() { }

    protected void onDismiss() { }

    protected PopupAnimator getPopupAnimator() { return null; }

    public View getPopupContentView() { return content; }

    /** Inflates the content on first show, lays the popup over the Activity, then runs onCreate once. */
    public BasePopupView show() {
        if (getParent() != null) return this;
        boolean first = content == null;
        if (first) {
            content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            content.setClickable(true);
            addView(content);
        }
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        ViewGroup parent = (c instanceof Activity ? (Activity) c : ActivityUtils.getTopActivity()).findViewById(android.R.id.content);
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        place(lp, parent);
        content.setLayoutParams(lp);
        if (first) onCreate();
        PopupAnimator animator = getPopupAnimator();
        if (animator != null) {
            animator.initAnimator();
            animator.animateShow();
        }
        ArrayList<View> focusables = new ArrayList<>();
        if (popupInfo.autoFocusEditText) content.addFocusables(focusables, FOCUS_DOWN, FOCUSABLES_TOUCH_MODE);
        for (View v : focusables) {
            if (v instanceof EditText) {
                v.requestFocus();
                if (popupInfo.autoOpenSoftInput) imm().showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                return this;
            }
        }
        requestFocus();
        return this;
    }

    /** Where the content sits in the overlay; centred unless a kind says otherwise. */
    void place(LayoutParams lp, View parent) {
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Here the popup is removed at once, unlike XPopup's BasePopupView, which first plays its
     * closing animation and only then takes the popup off the screen.
     */
    public void dismiss() {
        if (getParent() == null) return;
        imm().hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
        return true;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
