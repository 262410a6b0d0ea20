/*
 * Center popup asking whether a house viewing is complete. It has three buttons: one only closes,
 * one runs the callback and then closes, and one opens feedback on the given activity and then
 * closes.
 */
package com.welvatia.house.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R
import com.welvatia.house.util.startFeedBackActivity

class CompleteLookHousePopView(var activity: Activity, private val mCallBack: () -> Unit) : CenterPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_false).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_true).setOnClickListener {
            mCallBack.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_question).setOnClickListener {
            // Each button dismisses after its action, so no button leaves the popup open.
            activity.startFeedBackActivity()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.pop_complete_look_house
}
