/*
 * Lets the user enter or edit a bank account and send it to the server. initView pre-fills the
 * four fields from an optional AccountBean in the "bean" extra. onSubmit validates the text and
 * hands it to postAccount, which calls AccountModule.addAccount with that bean's guid and closes
 * the screen on success.
 */
package com.welvatia.house.ui.mine.coupons

import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.AccountBean
import com.welvatia.house.data.bean.ImageBean
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.util.PhoneUtil

class EditBankAccountActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_edit_bank_account

    private var mEtName: EditText? = null
    private var mEtPhone: EditText? = null
    private var mEtBankName: EditText? = null
    private var mEtBankNum: EditText? = null

    /**
     * Account being edited, or null when the screen was opened without a "bean" extra; its guid is
     * reused in postAccount.
     */
    private var mAccountBean: AccountBean? = null

    override fun initView() {

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            onSubmit()
        }

        mEtName = findViewById(R.id.et_name)
        mEtPhone = findViewById(R.id.et_phone)
        mEtBankName = findViewById(R.id.et_bank_name)
        mEtBankNum = findViewById(R.id.et_bank_num)

        mAccountBean = intent?.getParcelableExtra("bean")

        // With no bean, each setText receives null, which leaves the field empty.
        mEtName?.setText(mAccountBean?.name)
        mEtPhone?.setText(mAccountBean?.phone)
        mEtBankName?.setText(mAccountBean?.bankName)
        mEtBankNum?.setText(mAccountBean?.bankNumber)
    }

    private fun onSubmit() {
        val name = mEtName?.text.toString()
        val phone = mEtPhone?.text.toString()
        val bankName = mEtBankName?.text.toString()
        val bankNum = mEtBankNum?.text.toString()

        // The checks run in a fixed order and stop at the first failure with a toast. All four
        // empty checks come before the phone format and card length checks, so a blank form
        // reports only the missing name.
        if (name.isEmpty()) {
            showCenterToast("请输入姓名")
            return
        }
        if (phone.isEmpty()) {
            showCenterToast("请输入手机号")
            return
        }
        if (bankName.isEmpty()) {
            showCenterToast("请输入开户银行")
            return
        }
        if (bankNum.isEmpty()) {
            showCenterToast("请输入银行卡号")
            return
        }
        if (!PhoneUtil.checkPhone(phone)) {
            showCenterToast("请输入正确格式的电话号码")
            return
        }
        // Card numbers of 12 to 21 characters pass: 11 or 22 characters are rejected, 16 passes.
        if (bankNum.length < 12 || bankNum.length > 21) {
            showCenterToast("请输入正确格式的银行卡号")
            return
        }

        postAccount(name, phone, bankName, bankNum)
    }

    private fun postAccount(name: String, phone: String, bankName: String, bankNum: String) {
        // On error the server message is shown and the form stays open for another try.
        AccountModule.addAccount(this, name, phone, "1", bankName, bankNum, mAccountBean?.guid)
            ?.subscribe(object : CommonSubscriber<BaseResponse<ImageBean>>(this, true, false) {
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<ImageBean>) {
                    showCenterToast("提交成功")
                    finish()
                }
            })
    }

}
