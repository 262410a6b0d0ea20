/*
 * Shows recharge options as a single-select list: each row displays the option name, an optional
 * remark and the price, and highlights itself when its position equals selectedIndex.
 */
package com.welvatia.house.ui.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.RechargeMoneyBean

class RechargeAdapter : BaseQuickAdapter<RechargeMoneyBean, BaseViewHolder>(R.layout.item_charge) {

    /**
     * -1 means no option is selected; every change rebinds all rows, so the old and the new choice
     * both update their selected state.
     */
    var selectedIndex = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: RechargeMoneyBean) {

        helper.getView<LinearLayout>(R.id.layout_item).isSelected =
            selectedIndex == helper.adapterPosition
        helper.getView<TextView>(R.id.tv_money).isSelected = selectedIndex == helper.adapterPosition
        helper.setText(R.id.tv_remaining_times, item.name) ///充值名字
        // The remark is only written when mark is non-null.
        item.mark.also {
            it?.apply {
                helper.setText(R.id.tv_remark, it)
            }
        }
        helper.setText(R.id.tv_money, "￥${item.price}")
    }
}
