/*
 * Center popup whose call button runs the given callback and then closes the popup. The callback
 * does nothing by default.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R

class CallPopView(context: Context, private val mCallBack: () -> Unit = {}) : CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        val tvCall = findViewById<TextView>(R.id.tv_call)
        tvCall.setOnClickListener {
            mCallBack.invoke()
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.pop_call
}
