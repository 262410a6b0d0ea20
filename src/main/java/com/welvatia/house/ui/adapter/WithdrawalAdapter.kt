/*
 * Shows the user's withdrawal accounts in a single-layout list and highlights one selected row.
 * Each row is either an Alipay account (type "0") or a bank card (any other type). A filled-in
 * account shows its masked number; an empty number shows a fill-in prompt and hides the account
 * line.
 */
package com.welvatia.house.ui.adapter

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.AccountBean
import com.welvatia.house.util.HideDataUtil

class WithdrawalAdapter : BaseQuickAdapter<AccountBean, BaseViewHolder>(
    (R.layout.item_withdrawal)
) {
    /**
     * A value of -1 means no row is selected. Setting it rebinds every row, so the old highlight
     * clears and the new one appears, because convert compares it with each holder's position.
     */
    var selectedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: AccountBean) {
        helper.getView<ConstraintLayout>(R.id.layout_item).isSelected =
            selectedIndex == helper.adapterPosition

        if (item.type == "0") {
            helper.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.ic_aliplay)
            // An empty or null phone hides the account line and shows the fill-in prompt in place
            // of the provider name.
            if (item.phone.isNullOrEmpty()) {
                helper.setGone(R.id.tv_account, true)
                helper.setText(R.id.tv_type_name, "填写用户信息")
            } else {
                helper.setGone(R.id.tv_account, false)
                helper.setText(R.id.tv_type_name, "支付宝")
                helper.setText(R.id.tv_account, HideDataUtil.hidePhoneNo(item.phone))
            }
        } else {
            helper.getView<ImageView>(R.id.iv_type).setImageResource(R.mipmap.ic_bank)
            if (item.bankNumber.isNullOrEmpty()) {
                helper.setGone(R.id.tv_account, true)
                helper.setText(R.id.tv_type_name, "填写用户信息")
            } else {
                helper.setGone(R.id.tv_account, false)
                helper.setText(R.id.tv_type_name, "银联")
                helper.setText(R.id.tv_account, HideDataUtil.hideCardNo(item.bankNumber))
            }
        }
    }
}
