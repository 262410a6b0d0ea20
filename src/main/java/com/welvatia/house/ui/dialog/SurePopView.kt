/*
 * Centered confirmation popup that shows title and a confirm button. Tapping the button runs
 * mCallBack and then dismisses. The tv_false view is only stored in mTvCancel here.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R

class SurePopView(context: Context, private val title:String, private val sureStr:String? = null, private val mCallBack:()->Unit) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_sure
    private var mTvCancel:TextView? = null
    private var mTvSure:TextView? = null
    override fun onCreate() {
        super.onCreate()
        mTvCancel = findViewById(R.id.tv_false)
        mTvSure = findViewById(R.id.tv_true)

        mTvSure?.setOnClickListener {
            mCallBack()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_title).text = title
        // A null sureStr keeps the label defined in the layout.
        if (sureStr != null) mTvSure?.text = sureStr
    }
}
