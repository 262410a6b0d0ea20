/*
 * Popup attached to an anchor view with two contact actions: copy the wechat string to the
 * clipboard and show a confirmation toast, or call the phone number through the activity helper.
 * Each action closes the menu afterwards.
 */
package com.welvatia.house.ui.dialog

import android.app.Activity
import android.widget.LinearLayout
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.AttachPopupView
import com.welvatia.house.R
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.util.setClipboard

/**
 * Both strings are used as given, with no check for empty values before copying or dialing.
 */
class ContactMenuPopView(private val activity: Activity, private val wechat: String, private val phone: String) : AttachPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.lay_wechat).setOnClickListener {
            activity.setClipboard(wechat)
            showCenterToast("复制成功")
            dismiss()
        }
        findViewById<LinearLayout>(R.id.lay_phone).setOnClickListener {
            activity.callPhoneStr(phone)
            dismiss()
        }
    }


    override fun getImplLayoutId(): Int = R.layout.pop_contact_menu
}
