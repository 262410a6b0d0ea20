/*
 * Lets the user add or edit a payment account. When a "bean" extra is passed, initView fills both
 * fields from it and keeps it. Submitting validates the inputs, then sends them through
 * AccountModule.addAccount with the kept bean's guid. Success shows a toast and closes the page;
 * an error shows the server message.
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

/**
 * 编辑/添加支付宝账号页面
 * */
class EditAliPayAccountActivity : BaseActivity() {
    private var mEtName: EditText? = null //姓名
    private var mEtAccount: EditText? = null //账号
    private var mAccountBean: AccountBean? = null //账号实体类

    override val layoutId = R.layout.activity_edit_alipay_account

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { onSubmit() }
        mEtName = findViewById(R.id.et_name)
        mEtAccount = findViewById(R.id.et_account)

        // Without the extra, mAccountBean stays null and the submitted guid is null. With it, the
        // cursor is placed after each prefilled text.
        intent?.getParcelableExtra<AccountBean>("bean")?.let {
            mAccountBean = it

            it.name?.let {
                mEtName?.setText(it)
                mEtName?.setSelection(it.length)
            }

            it.phone?.let {
                mEtAccount?.setText(it)
                mEtAccount?.setSelection(it.length)
            }
        }
    }

    private fun onSubmit() {
        val name = mEtName?.text.toString()
        val account = mEtAccount?.text.toString()

        // Checks stop at the first failure: empty name, then empty account, then an account under
        // 7 characters. For example, "123456" fails while "1234567" passes.
        if (name.isEmpty()) {
            showCenterToast("请输入姓名")
            return
        }

        if (account.isEmpty()) {
            showCenterToast("请输入账号")
            return
        }

        if (account.length < 7) {
            showCenterToast("请输入正确的账号")
            return
        }

        postAccount(name, account)

    }


    /**
     * 提交支付宝账号信息
     * */
    private fun postAccount(name: String, account: String) {
        AccountModule.addAccount(this, name, account, "0", null, null, mAccountBean?.guid)?.subscribe(
            object : CommonSubscriber<BaseResponse<ImageBean>>(this, true, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                // The response body is not read; only whether the request succeeded matters.
                override fun onSuccess(t: BaseResponse<ImageBean>?) {
                    showCenterToast("提交成功")
                    finish()
                }

            })
    }
}
