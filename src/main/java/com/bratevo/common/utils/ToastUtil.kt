/*
 * Shows centered toasts for non-empty text. One form uses utilcode's ToastUtils, the other a
 * platform Toast with a custom layout built from the application instance. The Int overload looks
 * up a string resource first.
 */
package com.bratevo.common.utils

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.bratevo.common.CommonApplication
import com.bratevo.common.R

fun showCenterToastLong(res : String?){
    if (res == null || res.isEmpty()) return
    // The gravity is set on a new ToastUtils instance, which then shows the text for long.
    val util = ToastUtils.make()
    util.setGravity(Gravity.CENTER, 0, 0)
    util.setDurationIsLong(true).show(res)
}


fun showCenterToast(res : String?){
    if (res == null || res.isEmpty()) return
    val toast = Toast.makeText(CommonApplication.getInstance(), res, Toast.LENGTH_SHORT)
    // Inflated with a null parent, so the layout root's own layout params are not applied.
    val toastView = LayoutInflater.from(CommonApplication.getInstance()).inflate(R.layout.toast_custom, null)
    val textView = toastView.findViewById<TextView>(R.id.toast_custom_tv)
    textView.text = res

    toast.view = toastView
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}

fun showCenterToast(res : Int){
    // If the application instance is null, the string is null and the call shows nothing.
    showCenterToast(CommonApplication.getInstance()?.resources?.getString(res))
}
