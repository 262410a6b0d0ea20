/*
 * Centre popup that asks for a phone number. Cancel just closes it. Confirm trims the input and
 * checks it with PhoneUtil.checkPhone. A valid number goes to sure and the popup closes; an
 * invalid one shows a toast and the popup stays open.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R
import com.welvatia.house.util.PhoneUtil

/**
 * 留下手机号：号码格式正确才交给sure并关闭，否则提示后保持打开
 */
class LeavePhoneCenterPopView(context: Context, private val sure: (String) -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_leave_phone

    override fun onCreate() {
        super.onCreate()
        val etPhone = findViewById<EditText>(R.id.et_phone)
        // Cancel closes the popup without calling sure.
        findViewById<TextView>(R.id.tv_false).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_true).setOnClickListener {
            // Trimmed so that stray spaces around a valid number do not fail the check.
            val phone = etPhone.text.toString().trim()
            if (!PhoneUtil.checkPhone(phone)) {
                showCenterToast("请输入正确的手机号")
                return@setOnClickListener
            }
            // sure runs before dismiss, so the callback sees the popup still open.
            sure(phone)
            dismiss()
        }
    }
}
