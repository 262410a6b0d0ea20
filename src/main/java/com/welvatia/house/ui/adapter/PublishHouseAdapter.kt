/*
 * Binds one published-house row per HouseBean in the personal centre list, filling the cover,
 * title, address, estate, price and summary line. The title gets a leading tag icon chosen by
 * item.status. The same status then drives the state badge and, through setTextNormal, the title
 * and price colours and the address icon. Rows are recycled, so each status branch sets every view
 * it styles again.
 */
package com.welvatia.house.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.loadRoundCornerImage
import com.welvatia.house.R
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.enumeration.AuditStatus
import com.welvatia.house.weight.CenteredImageSpan

/**
 * 个人中心 房源adapter
 */
class PublishHouseAdapter :
    BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.item_publish_house) {

    override fun convert(holder: BaseViewHolder, item: HouseBean) {
        context.loadRoundCornerImage(holder.getView(R.id.iv_cover), item.image, 20)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // The icon span below covers only index 0, so the leading "x" is drawn as the tag icon and
        // the space keeps it apart from the title; for title "Sunny Flat" the text is "x Sunny
        // Flat" and the span covers [0,1).
        val text = "x ${item.title}"
        val style = SpannableString(text)
        // Any status other than "1", "2" or "3" falls to the off-the-shelf tag, so unexpected
        // values still get an icon.
        val drawable = when (item.status) {
            "1" -> {
                R.mipmap.ic_tag_review //审核中
            }
            "2" -> {
                R.mipmap.ic_tag_fail //审核失败
            }
            "3" -> {
                R.mipmap.ic_house_certified //已审核
            }
            else -> {
                R.mipmap.ic_tag_off_the_shelf
            }
        }
        val span = CenteredImageSpan(context, drawable)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from growing over characters inserted at either
        // edge of the span.
        style.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle?.text = style
        holder.setText(R.id.tv_address, item.address)
        holder.setText(R.id.tv_village, item.estateName)
        holder.setText(R.id.tv_price, item.totalPrice)
        holder.setText(R.id.tv_other, "${item.price} (${item.area}) ${item.houseTypeName}")
        val ivState = holder.getView<ImageView>(R.id.iv_state)
        // Only the off-shelf (undercarriage) status greys the text; editing and approved rows hide
        // the badge, while review and failed rows show their own badge image.
        when (item.status) {
            AuditStatus.EDIT.status -> {///编辑中
                ivState.visibility = View.GONE
                setTextNormal(true, holder)
            }
            AuditStatus.REVIEW.status -> {////审核中
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_state_review)
                setTextNormal(true, holder)
            }
            AuditStatus.FAILED.status -> {////审核失败
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_state_failed)
                setTextNormal(true, holder)
            }
            AuditStatus.SUCCESS.status -> {////审核成功
                ivState.visibility = View.GONE
                setTextNormal(true, holder)
            }
            AuditStatus.UNDERCARRIAGE.status -> {///审核下架
                setTextNormal(false, holder)
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_off_the_shelf)
            }
        }
    }

    /**
     * Switches a row between normal and greyed styling: theme colours with the normal address
     * icon, or gray text with the gray address icon.
     */
    private fun setTextNormal(isNormal: Boolean, holder: BaseViewHolder) {
        if (isNormal) {
            holder.getView<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(R.color.color_text_normal))
            holder.getView<TextView>(R.id.tv_price).setTextColor(context.resources.getColor(R.color.color_theme))
            val view = holder.getView<TextView>(R.id.tv_address)
            val drawable = context.getDrawable(R.mipmap.ic_home_address)
            // setCompoundDrawables draws the drawable using its current bounds, so they are set to
            // its minimum size first or the icon would not show.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.setCompoundDrawables(drawable, null, null, null)

        } else {
            holder.getView<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(R.color.color_text_gray))
            holder.getView<TextView>(R.id.tv_price).setTextColor(context.resources.getColor(R.color.color_text_gray))
            val view = holder.getView<TextView>(R.id.tv_address)
            val drawable = context.getDrawable(R.mipmap.ic_home_address_gray)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.setCompoundDrawables(drawable, null, null, null)

        }
    }
}
