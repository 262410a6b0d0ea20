/*
 * Lists balance orders, with each row showing a description, time, signed amount and status label.
 */
package com.welvatia.house.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.CreateOrderBean

class WithdrawalRecordAdapter :
    BaseQuickAdapter<CreateOrderBean, BaseViewHolder>(R.layout.item_withdrawal_record) {
    var selectedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: CreateOrderBean) {
        holder.setText(R.id.tv_type_name, item.orderDesc)
        holder.setText(R.id.tv_time, item.createTime)
        // orderType "2" is shown as income with a plus sign; every other type, null included, gets
        // a minus.
        if (item.orderType == "2") {
            holder.setText(R.id.tv_money, "+" + item.price)
        } else {
            holder.setText(R.id.tv_money, "-" + item.price)
        }
        // Codes "0" to "6" map to payment, refund and withdrawal labels, for example "4" to the
        // withdrawal-in-progress text. Any other code leaves the status blank.
        val status = when (item.status) {
            "0" -> "待支付"
            "1" -> "已支付"
            "2" -> "已退款"
            "3" -> "已关闭"
            "4" -> "提现中..."
            "5" -> "已提现"
            "6" -> "提现失败"
            else -> ""
        }
        holder.setText(R.id.tv_status, status)
    }
}
