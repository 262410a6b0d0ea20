/*
 * Shows a dialog inflated from dialog_loading and runs an optional callback each time it is
 * dismissed, before the dialog closes.
 */
package com.bratevo.common.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.bratevo.common.R

class LoadingDialog : Dialog {
    private var mContent: String = "正在加载中"
    private var mContext: Context? = null

    constructor(context: Context) : super(context)
    /**
     * This defaults to a no-op, so dismissing works even when no callback was given.
     */
    private var mCallBack: () -> Unit = {}
    constructor(context: Context, content: String) : this(
        context
    ) {
        mContent = content
        mContext = context
    }

    constructor(context: Context, callBack: () -> Unit) : this(
        context
    ) {
        mCallBack = callBack
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
    }

    override fun dismiss() {
        // This runs on every dismiss() call, including repeated ones.
        mCallBack.invoke()
        super.dismiss()
    }
}
