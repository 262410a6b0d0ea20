/*
 * Binds HouseBean rows for the home listing: a rounded cover, a title led by a badge image chosen
 * by channel, then address, estate name, total price and a combined detail line. The audit status
 * then chooses the state icon. Through setTextNormal it also decides whether title, price and the
 * address pin use normal or grey styling.
 */
package com.welvatia.house.ui.adapter

import android.text.SpannableString
import android.text.Spanned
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

class HomeAdapter : BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.item_home) {

    override fun convert(holder: BaseViewHolder, item: HouseBean) {

        //封面
        context.loadRoundCornerImage(holder.getView<ImageView>(R.id.iv_cover), item.image, 20)

        //标题
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // Channel "2" gets the certified-house badge; every other channel, null included, gets the
        // online-housing badge.
        if (item.channel == "2") {
            //设置spannable效果,在对应位置增加图片
            val spannable = SpannableString("x ${item.title}")
            // The leading x in the string above is a placeholder that this span draws over, so the
            // badge sits in front of the title text.
            val span = CenteredImageSpan(context, R.mipmap.ic_house_certified)
            //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end），最后一个参数类似数学中的集合
            spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle?.text = spannable
        } else {
            //设置spannable效果,在对应位置增加图片
            val spannable = SpannableString("x ${item.title}")
            // Same placeholder-and-span build as the certified branch, only with the
            // online-housing badge.
            val span =  CenteredImageSpan(context, R.mipmap.ic_online_housing)
            //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end），最后一个参数类似数学中的集合
            spannable.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle?.text = spannable
        }
        //地址
        holder.setText(R.id.tv_address, item.address)
        //楼盘名
        holder.setText(R.id.tv_village, item.estateName)
        //总价
        holder.setText(R.id.tv_price, item.totalPrice)
        //其他
        holder.setText(
            R.id.tv_other,
            "${item.price} (${item.area}) ${item.houseTypeName}"
        )
        //状态图标
        val ivState = holder.getView<ImageView>(R.id.iv_state)

        // EDIT, REVIEW, FAILED and SUCCESS all keep normal colours and differ only in whether the
        // state icon shows and which one. A status matching none of the five values changes
        // neither the icon nor the colours.
        when (item.status) {
            AuditStatus.EDIT.status -> {
                ivState.visibility = View.GONE
                setTextNormal(true, holder)
            }
            AuditStatus.REVIEW.status -> {
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_state_review)
                setTextNormal(true, holder)
            }
            AuditStatus.FAILED.status -> {
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_state_failed)
                setTextNormal(true, holder)
            }
            AuditStatus.SUCCESS.status -> {
                ivState.visibility = View.GONE
                setTextNormal(true, holder)
            }
            // Off-shelf is the only status that greys the row; it also shows the off-shelf icon.
            AuditStatus.UNDERCARRIAGE.status -> {
                setTextNormal(false, holder)
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_off_the_shelf)
            }
        }

    }

    /**
     * Recolours title and price and swaps the address pin between its normal and gray versions.
     * Each of the five status branches in convert calls this, so a reused row gets its colours
     * reset whenever its status matches one of them.
     */
    private fun setTextNormal(isNormal: Boolean, holder: BaseViewHolder) {
        if (isNormal) {
            holder.getView<TextView>(R.id.tv_title)
                .setTextColor(context.resources.getColor(R.color.color_text_normal))
            holder.getView<TextView>(R.id.tv_price)
                .setTextColor(context.resources.getColor(R.color.color_theme))
            holder.getView<TextView>(R.id.tv_address).apply {
                val drawable = this@HomeAdapter.context.getDrawable(R.mipmap.ic_home_address)
                // setCompoundDrawables draws nothing unless bounds are set, so the bounds come
                // from the drawable's own minimum size. For example, a 36x36 pin gets bounds
                // 0,0,36,36.
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                this.setCompoundDrawables(drawable, null, null, null)
            }
        } else {
            holder.getView<TextView>(R.id.tv_title)
                .setTextColor(context.resources.getColor(R.color.color_text_gray))
            holder.getView<TextView>(R.id.tv_price)
                .setTextColor(context.resources.getColor(R.color.color_text_gray))
            holder.getView<TextView>(R.id.tv_address).apply {
                // Gray pin for off-shelf rows, bounded the same way as the normal one.
                val drawable = this@HomeAdapter.context.getDrawable(R.mipmap.ic_home_address_gray)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                this.setCompoundDrawables(drawable, null, null, null)
            }
        }
    }
}
