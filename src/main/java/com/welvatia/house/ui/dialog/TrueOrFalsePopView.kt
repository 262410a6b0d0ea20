/*
 * Centered two-button popup. The cancel view only dismisses. The confirm view runs mCallBack
 * before dismissal starts, and only that button invokes the callback.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R

class TrueOrFalsePopView(context: Context, private val title:String, private val cancelStr:String? = null, private val sureStr:String? = null, private val mCallBack:()->Unit) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_true_or_false
    private var mTvCancel:TextView? = null
    private var mTvSure:TextView? = null
    override fun onCreate() {
        super.onCreate()
        mTvCancel = findViewById(R.id.tv_false)
        mTvSure = findViewById(R.id.tv_true)
        mTvCancel?.setOnClickListener {
            dismiss()
        }
        mTvSure?.setOnClickListener {
            mCallBack()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = title
        // Either label falls back to the layout's own text when its argument is null.
        if (cancelStr != null) mTvCancel?.text = cancelStr
        if (sureStr != null) mTvSure?.text = sureStr
    }
}
