/*
 * Binds trip list rows of three kinds, each with its own layout, in a list that also supports
 * load-more paging. The init block ties each item type to a layout, convert reads the row's
 * itemType and hands the holder to one of three bind methods, and each of those fills text, a
 * state badge and a consult button from the TripBean. The held Activity is used only to start a
 * phone call from the consult button and may be null, in which case a tap does nothing.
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
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.weight.CenteredImageSpan

class TripAdapter(var mActivity: Activity?, list: MutableList<TripBean>?) : BaseMultiItemQuickAdapter<TripBean, BaseViewHolder>(list), LoadMoreModule {


    /**
     * Each itemType value that convert handles is tied here to the layout whose view ids its bind
     * method looks up.
     */
    init {
        addItemType(TripBean.TYPE_COMMON, R.layout.item_user_see_house_trip)
        addItemType(TripBean.TYPE_TRIP_FORGET, R.layout.item_user_forget_house_trip)
        addItemType(TripBean.TYPE_TRIP_HELP, R.layout.item_user_help_find_house_trip)
    }


    override fun convert(helper: BaseViewHolder, item: TripBean) {
        LogUtils.d("item类型" + item.itemType)
        // An itemType other than the three registered ones falls through the when and leaves the
        // row unbound.
        when (item.itemType) {

            TripBean.TYPE_COMMON -> bindCommon(helper, item)
            TripBean.TYPE_TRIP_HELP -> bindHelp(helper, item)
            TripBean.TYPE_TRIP_FORGET -> bindForget(helper, item)
        }

    }

    /**
     * Fills a full listing row: a cover image with a corner value of 20, a title led by a source
     * icon, address, estate, prices and remark, plus an off-shelf or viewed-state badge.
     */
    private fun bindCommon(helper: BaseViewHolder, bean: TripBean) {
        context.loadRoundCornerImage(helper.getView<ImageView>(R.id.iv_cover), bean.image, 20)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        // Channel "2" picks the certified icon, grey when the listing is off the shelf
        // (UNDERCARRIAGE). Any other channel, null included, gets the online-housing icon whatever
        // the status.
        val img = if (bean.channel == "2" && bean.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            R.mipmap.ic_house_certified_gray
        } else if (bean.channel == "2" && bean.houseStatus != AuditStatus.UNDERCARRIAGE.status) {
            R.mipmap.ic_house_certified
        } else {
            R.mipmap.ic_online_housing
        }
        // The leading "x" is only a placeholder: the span over index 0 to 1 draws the icon in its
        // place, and the space keeps the icon apart from the title.
        val spanString = SpannableString("x" + " " + bean.title)
        val centerImageSpan = CenteredImageSpan(context, img)
        spanString.setSpan(centerImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle?.text = spanString
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAddress = helper.getView<TextView>(R.id.tv_address)
        helper.setText(R.id.tv_address, bean.address)
        helper.setText(R.id.tv_village, bean.estateName)
        helper.setText(R.id.tv_price, bean.totalPrice)
        helper.setText(
            R.id.tv_other,
            "${bean.price} (${bean.area}) ${bean.houseTypeName}"
        )
        //下架时标题、价格和地址置灰
        val ivState = helper.getView<ImageView>(R.id.iv_state)
        // Enabled is set both ways because holders are recycled, so a view disabled for an earlier
        // off-shelf item would otherwise stay grey.
        if (bean.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            tvTitle.setEnabled(false)
            tvPrice.setEnabled(false)
            tvAddress.setEnabled(false)
        } else {
            tvTitle.setEnabled(true)
            tvPrice.setEnabled(true)
            tvAddress.setEnabled(true)
        }
        // The off-shelf badge takes priority, so an off-shelf listing never shows the viewed-state
        // badge.
        if (bean.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_off_the_shelf)
        } else {
            // The elvis binds tighter than >=, so a null status counts as 0 and hides the badge,
            // while "7" becomes 7 and shows it. status must parse as an integer, since toInt is
            // called on it.
            if (bean.status?.toInt() ?: 0 >= 6) {
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_complete_look_house)
            } else {
                ivState.visibility = View.GONE
            }
        }


        // Setting the listener on every bind replaces the one left by the holder's previous item,
        // so the call uses this bean's phone. No call is made when salePhone or mActivity is null.
        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            //咨询
            bean.salePhone?.let { mActivity?.let { activity -> activity.callPhoneStr(it) } }
        }
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (bean.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility =
            View.VISIBLE
        // Only an isNetwork of exactly "0" hides the remark; any other value, null included, shows
        // it with the prefix.
        if (bean.isNetwork == "0") {
            helper.getView<TextView>(R.id.tv_my_remark).visibility =
                View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_my_remark).visibility =
                View.VISIBLE
            helper.setText(R.id.tv_my_remark, "我的备注:" + bean.customerRemark)
        }

    }

    /**
     * Binds a help-find row, which shows title in the estate field, address in the title field and
     * room details below. The remark shows only when it is non-empty.
     */
    private fun bindHelp(helper: BaseViewHolder, bean: TripBean) {
        helper.setText(R.id.tv_village, bean.title)
        helper.setText(R.id.tv_title, bean.address)
        helper.setText(R.id.tv_address, bean.roomDetails)
        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            //咨询
            bean.salePhone?.let { mActivity?.let { activity -> activity.callPhoneStr(it) } }
        }
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (bean.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility =
            View.VISIBLE
        if (bean.customerRemark.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.tv_my_remark).visibility =
                View.GONE
        } else {
            helper.getView<TextView>(R.id.tv_my_remark).visibility =
                View.VISIBLE
            helper.setText(R.id.tv_my_remark, "我的备注:" + bean.customerRemark)
        }


        val ivState = helper.getView<ImageView>(R.id.iv_state)
        // Unlike bindCommon, there is no off-shelf check here, so the badge depends on status
        // alone, with the same rule that null counts as 0.
        if (bean.status?.toInt() ?: 0 >= 6) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_complete_look_house)
        } else {
            ivState.visibility = View.GONE
        }
    }

    /**
     * Binds a forget row, with the remark always visible and no room-details line. The consult,
     * completion and badge logic matches bindHelp.
     */
    private fun bindForget(helper: BaseViewHolder, bean: TripBean) {
        helper.setText(R.id.tv_my_remark, "我的备注:" + bean.customerRemark)
        helper.getView<TextView>(R.id.tv_my_remark).visibility =
            View.VISIBLE
        helper.setText(R.id.tv_village, bean.title)
        helper.setText(R.id.tv_title, bean.address)
        helper.getView<TextView>(R.id.tv_consult).setOnClickListener {
            //咨询
            bean.salePhone?.let { mActivity?.let { activity -> activity.callPhoneStr(it) } }
        }
        helper.getView<TextView>(R.id.tv_complete).visibility =
            if (bean.status == LookHouseStatus.SALE_COMPLETE.value) View.VISIBLE else View.GONE
        helper.getView<LinearLayout>(R.id.lay_button).visibility =
            View.VISIBLE
        val ivState = helper.getView<ImageView>(R.id.iv_state)
        if (bean.status?.toInt() ?: 0 >= 6) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_complete_look_house)
        } else {
            ivState.visibility = View.GONE
        }
    }
}
