/*
 * Confirmation screen shown after a withdrawal request is submitted. Back and complete both just
 * close it. The record button opens the withdrawal record and closes this screen, so going back
 * from the record skips this page.
 */
package com.welvatia.house.ui.mine.coupons

import android.widget.TextView
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.util.startWithdrawalRecordActivity

/**
 * 提现申请提交成功
 */
class SubmitWithdrawalSuccussActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_submit_withdrawal_success

    override fun initView() {
        // Back and complete do the same thing.
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener { finish() }
        // 去看提现记录，本页随之关闭
        findViewById<TextView>(R.id.tv_record).setOnClickListener {
            startWithdrawalRecordActivity()
            finish()
        }
    }
}
