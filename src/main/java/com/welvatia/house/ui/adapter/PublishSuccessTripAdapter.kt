/*
 * Binds the user's published trip list, where each TripBean's itemType picks one of three layouts:
 * a common house-viewing row, a forget row or a help-find row. convert sends each item to its bind
 * method, and each of these wires remark and phone clicks through the nullable mActivity. Those
 * clicks do nothing while mActivity is null, or when the item has no guid or salePhone.
 * LoadMoreModule adds the library's load-more support to the list.
 */
package com.welvatia.house.ui.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.loadRoundCornerImage
import com.welvatia.house.R
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.enumeration.AuditStatus
import com.welvatia.house.data.enumeration.LookHouseStatus
import com.welvatia.house.data.enumeration.RemarkType
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.util.startUpdateRemarkActivity
import com.welvatia.house.weight.CenteredImageSpan

/**
 * 我发布的行程
 */
class PublishSuccessTripAdapter(var mActivity: Activity?, data: MutableList<TripBean>?) :
    BaseMultiItemQuickAdapter<TripBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Each item type must be registered with its layout before binding, because the multi-item
     * adapter inflates the row layout by itemType.
     */
    init {
        addItemType(TripBean.TYPE_COMMON, R.layout.item_user_see_house_trip)
        addItemType(TripBean.TYPE_TRIP_FORGET, R.layout.item_user_forget_house_trip)
        addItemType(TripBean.TYPE_TRIP_HELP, R.layout.item_user_help_find_house_trip)
    }

    override fun convert(helper: BaseViewHolder, item: TripBean) {
        LogUtils.d("item类型${item.itemType}")
        // An itemType with no branch here leaves its recycled row views as they were.
        when (item.itemType) {
            TripBean.TYPE_COMMON -> {
                bindCommon(helper, item)
            }
            TripBean.TYPE_TRIP_HELP -> {
                bindHelp(helper, item)

            }
            TripBean.TYPE_TRIP_FORGET -> {
                bindForget(helper, item)
            }
        }
    }

    private fun bindCommon(helper: BaseViewHolder, item: TripBean) {
        context.loadRoundCornerImage(helper.getView(R.id.iv_cover), item.image, 20)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        // Channel "2" (personal house) picks the certified icon, gray when the house is off the
        // shelf; any other channel shows the online-housing icon.
        val drawableId = when {
            item.channel == "2" && item.houseStatus == AuditStatus.UNDERCARRIAGE.status -> {///个人房源
                R.mipmap.ic_house_certified_gray
            }
            item.channel == "2" && item.houseStatus != AuditStatus.UNDERCARRIAGE.status -> {///个人房源
                R.mipmap.ic_house_certified
            }
            else -> {

                R.mipmap.ic_online_housing//网络房源
            }
        }
        // As in the other adapters, the span covers only index 0, so the leading "x" is drawn as
        // the icon with a space before the title.
        val text = "x ${item.title}"

        val style = SpannableString(text)
        val span = CenteredImageSpan(context, drawableId)
        style.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle?.text = style
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAddress = helper.getView<TextView>(R.id.tv_address)
        helper.setText(R.id.tv_address, item.address)
        helper.setText(R.id.tv_village, item.estateName)
        helper.setText(R.id.tv_price, item.totalPrice)
        helper.setText(R.id.tv_other, "${item.price} (${item.area}) ${item.houseTypeName}")

        val ivState = helper.getView<ImageView>(R.id.iv_state)
        // Off-shelf houses have title, price and address disabled; the else branch enables them
        // again, because recycled rows may still be disabled from an earlier item.
        if (item.houseStatus == AuditStatus.UNDERCARRIAGE.status) {///审核下架
            tvTitle.isEnabled = false
            tvPrice.isEnabled = false
            tvAddress.isEnabled = false
        } else {
            tvTitle.isEnabled = true
            tvPrice.isEnabled = true
            tvAddress.isEnabled = true
        }
        // The off-shelf badge takes priority: a customer-complete trip on an off-shelf house still
        // shows the off-the-shelf image.
        if (item.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_off_the_shelf)
        } else if (item.status == LookHouseStatus.CUSTOMER_COMPLETE.value) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_complete_look_house)
        } else  ivState.visibility = View.GONE

        // Opens remark editing with the current customer remark and the trip guid, tagged as the
        // user's own remark type.
        helper.getView<TextView>(R.id.tv_my_remark).setOnClickListener {
            item.guid?.apply {
                mActivity?.startUpdateRemarkActivity(
                    item.customerRemark,
                    this,
                    RemarkType.MINE.type///我的备注
                )
            }
        }
        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            item.salePhone?.apply {
                mActivity?.callPhoneStr(this)
            }
        }
        // The complete marker shows only when the trip status equals the sale-complete value.
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (item.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_my_remark).visibility = View.GONE
    }

    private fun bindHelp(helper: BaseViewHolder, item: TripBean) {
        helper.setText(R.id.tv_village, item.estateName)
        // Help-find rows show the address as the title and the room details in the address slot.
        helper.setText(R.id.tv_title, item.address)
        helper.setText(R.id.tv_address, item.roomDetails)
        helper.getView<TextView>(R.id.tv_my_remark).visibility = View.VISIBLE
        // The prefix is written even when customerRemark is null, since the template inserts the
        // value as it is.
        helper.setText(R.id.tv_my_remark, "我的备注:${item.customerRemark}")
        helper.getView<TextView>(R.id.tv_my_remark).setOnClickListener {
            item.guid?.apply {
                mActivity?.startUpdateRemarkActivity(
                    item.customerRemark,
                    this,
                    RemarkType.MINE.type
                )
            }
        }

        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            item.salePhone?.apply {
                mActivity?.callPhoneStr(this)
            }
        }
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (item.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_my_remark).visibility = View.GONE
    }

    private fun bindForget(helper: BaseViewHolder, item: TripBean) {
        // The forget row fills the remark text from item.phone and falls back to the bare prefix
        // when phone is null or empty.
        if (item.phone.isNullOrEmpty()) {
            helper.setText(R.id.tv_my_remark, "我的备注:")
        } else {
            helper.setText(R.id.tv_my_remark, "我的备注:${item.phone}")

        }
        helper.getView<TextView>(R.id.tv_my_remark).setOnClickListener {
            item.guid?.apply {
                mActivity?.startUpdateRemarkActivity(
                    item.customerRemark,
                    this,
                    RemarkType.MINE.type
                )
            }
        }

        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            item.salePhone?.apply {
                mActivity?.callPhoneStr(this)
            }
        }
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (item.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility = View.GONE
        helper.getView<TextView>(R.id.tv_my_remark).visibility = View.GONE
    }
}
