/*
 * Binds CouponsBean rows for both red packets and cashback coupons. The icon comes from type, the
 * text fields are copied straight in, and status then decides whether the withdraw button or the
 * status label shows. Status also sets which texts are enabled and the colour of the coupon
 * description.
 */
package com.welvatia.house.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.CouponsBean
import com.welvatia.house.data.enumeration.CouponsStatus

/**
 * 优惠券 和 红包
 */
class CouponsAdapter : BaseQuickAdapter<CouponsBean, BaseViewHolder>(R.layout.item_coupons) {

    override fun convert(holder: BaseViewHolder, item: CouponsBean) {

        // Only type "0" gets the red packet icon; every other value, null included, shows the
        // cashback icon.
        holder.getView<ImageView>(R.id.iv_type).setImageResource(
            if (item.type == "0") {//0红包   1优惠券
                R.mipmap.ic_coupons_red_packet
            } else
                R.mipmap.ic_coupons_cashback
        )

        holder.setText(R.id.tv_name, item.couponName)
        holder.setText(R.id.tv_time, "有效期至${item.endTime}")
        holder.setText(R.id.tv_money, item.couponPrice)
        holder.setText(R.id.tv_obtain_desc, item.obtainDesc)
        holder.setText(R.id.tv_coupon_desc, item.couponDesc)

        // A null status skips the whole block. Otherwise the string is parsed to an Int and
        // matched against the CouponsStatus values, so a status matching none of the four branches
        // changes no visibility, enabled state or colour.
        item.status?.also {
            when (it.toInt()) {
                // Unused: the withdraw button shows and the status label hides. The description
                // uses the theme colour unless isGive is "1", which uses the normal text colour.
                CouponsStatus.NOT_USED.value -> {//未使用
                    holder.setGone(R.id.tv_withdrawal, false)
                    holder.setGone(R.id.tv_status, true)
                    holder.setEnabled(R.id.tv_withdrawal, true)
                    holder.setEnabled(R.id.tv_name, true)
                    holder.setEnabled(R.id.tv_unit, true)
                    holder.setEnabled(R.id.tv_money, true)
                    holder.setEnabled(R.id.tv_obtain_desc, true)
                    holder.setTextColor(
                        R.id.tv_coupon_desc,
                        if (item.isGive == "1") {
                            context.resources.getColor(R.color.color_text_normal)
                        } else {
                            context.resources.getColor(R.color.color_theme)
                        }
                    )
                }
                // Withdrawing: the button is swapped for the status label. Name, unit and amount
                // stay enabled, while the obtain description is disabled and the description turns
                // grey.
                CouponsStatus.WITHDRAWAL_ING.value -> {//提现中
                    holder.setGone(R.id.tv_withdrawal, true)
                    holder.setGone(R.id.tv_status, false)
                    holder.setEnabled(R.id.tv_name, true)
                    holder.setEnabled(R.id.tv_unit, true)
                    holder.setEnabled(R.id.tv_money, true)
                    holder.setEnabled(R.id.tv_obtain_desc, false)
                    holder.setEnabled(R.id.tv_status, true)
                    holder.setTextColor(
                        R.id.tv_coupon_desc,
                        context.resources.getColor(R.color.color_text_gray)
                    )
                    holder.setText(R.id.tv_status, "提现中…")
                }
                // Used and expired set the same views the same way: the label shows, every text
                // including the label is disabled and the description turns grey. Only the label
                // text differs between them.
                CouponsStatus.USED.value -> {//已使用
                    holder.setGone(R.id.tv_withdrawal, true)
                    holder.setGone(R.id.tv_status, false)
                    holder.setEnabled(R.id.tv_name, false)
                    holder.setEnabled(R.id.tv_unit, false)
                    holder.setEnabled(R.id.tv_money, false)
                    holder.setEnabled(R.id.tv_obtain_desc, false)
                    holder.setEnabled(R.id.tv_status, false)
                    holder.setText(R.id.tv_status, "已提现")
                    holder.setTextColor(
                        R.id.tv_coupon_desc,
                        context.resources.getColor(R.color.color_text_gray)
                    )
                }
                CouponsStatus.EXPIRED.value -> {//已过期
                    holder.setGone(R.id.tv_withdrawal, true)
                    holder.setGone(R.id.tv_status, false)
                    holder.setEnabled(R.id.tv_name, false)
                    holder.setEnabled(R.id.tv_unit, false)
                    holder.setEnabled(R.id.tv_money, false)
                    holder.setEnabled(R.id.tv_obtain_desc, false)
                    holder.setEnabled(R.id.tv_status, false)
                    holder.setText(R.id.tv_status, "已过期")
                    holder.setTextColor(
                        R.id.tv_coupon_desc,
                        context.resources.getColor(R.color.color_text_gray)
                    )
                }
            }
        }
    }
}
