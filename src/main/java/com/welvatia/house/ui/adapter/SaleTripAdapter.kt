/*
 * Binds trip records into three row layouts, one for each item type, with load-more paging from
 * LoadMoreModule. convert sends each row by itemType to bindCommon, bindForget or bindHelp. Each
 * binder fills remarks, the tv_code view and the completed stamp, and passes a non-null status to
 * setButton, which sets the action buttons. The status string drives both the button set and the
 * stamp icon. Rows are recycled, so any visibility a binder sets in one case must be reset in the
 * others, or a previous row's state stays on screen.
 */
package com.welvatia.house.ui.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.loadRoundCornerImage
import com.welvatia.house.R
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.enumeration.AuditStatus
import com.welvatia.house.data.enumeration.LookHouseStatus
import com.welvatia.house.weight.CenteredImageSpan

/**
 * list may be null and is handed to the base adapter as its starting data.
 */
class SaleTripAdapter(var mActivity: Activity?, list: MutableList<TripBean>?) :
    BaseMultiItemQuickAdapter<TripBean,BaseViewHolder>(list),LoadMoreModule {

    // 1: 看房行程, 3: 忘记房源, 2: 帮我找房
    init {
        // Each itemType must be registered here, because the base adapter picks the layout to
        // inflate by this mapping.
        addItemType(TripBean.TYPE_COMMON, R.layout.item_see_house_trip)
        addItemType(TripBean.TYPE_TRIP_FORGET, R.layout.item_forget_house_trip)
        addItemType(TripBean.TYPE_TRIP_HELP, R.layout.item_help_find_house_trip)
    }

    override fun convert(helper: BaseViewHolder, item: TripBean) {
        // An itemType outside these three constants binds nothing in convert.
        when (item.itemType) {
            TripBean.TYPE_COMMON -> {
                bindCommon(helper, item)
            }
            TripBean.TYPE_TRIP_FORGET -> {
                bindForget(helper, item)
            }
            TripBean.TYPE_TRIP_HELP -> {
                bindHelp(helper, item)
            }
        }
    }

    /**
     *绑定普通房源
     */
    private fun bindCommon(helper: BaseViewHolder, bean: TripBean) {
        context.loadRoundCornerImage(helper.getView<ImageView>(R.id.iv_cover), bean.image,20)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)

        // Picks the badge drawn before the title. Channel "2" gets the certified icon, in gray
        // when houseStatus equals UNDERCARRIAGE. Any other channel, null included, gets the
        // online-housing icon. For example, channel "2" with an UNDERCARRIAGE status yields
        // ic_house_certified_gray.
        var img = if (bean.channel == "2"
            &&  bean.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            R.mipmap.ic_house_certified_gray
        }else if (bean.channel == "2"
            &&  bean.houseStatus != AuditStatus.UNDERCARRIAGE.status) {
            R.mipmap.ic_house_certified
        }else{
            R.mipmap.ic_online_housing
        }

        // The leading "x" is a single character that the span from index 0 to 1 replaces with the
        // badge image, so the title follows after one space.
        val ssb = SpannableString("x ${bean.title}")
        val span = CenteredImageSpan(context, img )
        ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle?.setText(ssb)

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvAddress= helper.getView<TextView>(R.id.tv_address)
        helper.setText(R.id.tv_address, bean.address)
        helper.setText(R.id.tv_village, bean.estateName)
        helper.setText(R.id.tv_price, bean.totalPrice)
        helper.setText(R.id.tv_other, "${bean.price} (${bean.area}) ${bean.houseTypeName}")
        val ivState = helper.getView<ImageView>(R.id.iv_state)
        // Both branches assign isEnabled so that a recycled row never keeps a previous row's
        // disabled state.
        if (bean.houseStatus == AuditStatus.UNDERCARRIAGE.status){
            tvTitle.isEnabled =  false
            tvPrice.isEnabled = false
            tvAddress.isEnabled = false
        }else{
            tvTitle.isEnabled =  true
            tvPrice.isEnabled = true
            tvAddress.isEnabled = true
        }
        // The UNDERCARRIAGE icon takes precedence, because the status stamp is checked only when
        // the house is not UNDERCARRIAGE.
        if (bean.houseStatus == AuditStatus.UNDERCARRIAGE.status) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_off_the_shelf)
        } else {
            // status is parsed as an integer, and a null status counts as 0. For example, "5" or
            // "7" shows ic_complete_look_house and "4" hides it. A non-numeric string makes toInt
            // throw NumberFormatException.
            if ((bean.status?.toInt() ?: 0) >= 5) {
                ivState.visibility = View.VISIBLE
                ivState.setImageResource(R.mipmap.ic_complete_look_house)
            } else {
                ivState.visibility = View.GONE
            }
        }

        // With a null status setButton is skipped, so the button views keep whatever visibility
        // the recycled row had.
        bean?.status?.let {
            setButton(helper, it,bean.itemType)
        }
        // tv_code is hidden unless status equals CUSTOMER_COMPLETE or SALE_COMPLETE.
        helper.setGone(R.id.tv_code, bean.status != LookHouseStatus.CUSTOMER_COMPLETE.value&& bean.status != LookHouseStatus.SALE_COMPLETE.value)
        helper.getView<TextView>(R.id.tv_my_remark).visibility=View.VISIBLE
        // The customer remark is hidden only when isNetwork is exactly "0". A null or any other
        // value shows it.
        helper.setGone(R.id.tv_customer_remark, bean.isNetwork == "0")
        // The elvis operator turns a null remark into an empty string, so only the label prints.
        helper.setText(R.id.tv_my_remark, "我的备注:" + (bean.saleRemark ?: ""))
        helper.setText(R.id.tv_customer_remark, "客户备注:" + (bean.customerRemark ?: ""))
    }


    //帮我找房
    private fun bindHelp(helper: BaseViewHolder, bean: TripBean) {
        context.loadRoundCornerImage(helper.getView<ImageView>(R.id.iv_cover), bean.image,20)
        kotlin.run { LogUtils.d("帮我找房：$bean") }
        // This layout puts the title in tv_village and the address in tv_title, the reverse of how
        // bindCommon fills its views.
        helper.setText(R.id.tv_village, bean.title)
        helper.setText(R.id.tv_title, bean.address)
        helper.setText(R.id.tv_address, bean.roomDetails)
        helper.getView<TextView>(R.id.tv_my_remark).visibility=View.VISIBLE
        // Both remarks are always shown here, with no isNetwork check as in bindCommon.
        helper.getView<TextView>(R.id.tv_customer_remark).visibility=View.VISIBLE
        helper.setText(R.id.tv_my_remark, "我的备注:" + (bean.saleRemark ?: ""))
        helper.setText(R.id.tv_customer_remark, "客户备注:" + (bean.customerRemark ?: ""))
        bean?.status?.let {
            setButton(helper, it,bean.itemType)
        }

        helper.setGone(R.id.tv_code, bean.status != LookHouseStatus.CUSTOMER_COMPLETE.value
                && bean.status != LookHouseStatus.SALE_COMPLETE.value)
        val ivState = helper.getView<ImageView>(R.id.iv_state)
        // The same 5-or-more stamp rule as bindCommon applies, but with no UNDERCARRIAGE override.
        if ((bean.status?.toInt() ?: 0) >= 5) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_complete_look_house)
        } else {
            ivState.visibility = View.GONE
        }
    }

    /**
     * No cover image, title or address is bound here, only the remarks, buttons, tv_code and the
     * stamp.
     */
    private fun bindForget(helper: BaseViewHolder, bean: TripBean) {
        kotlin.run { LogUtils.d("忘记房源：$bean") }
        helper.getView<TextView>(R.id.tv_my_remark).visibility=View.VISIBLE
        helper.getView<TextView>(R.id.tv_customer_remark).visibility=View.VISIBLE
        helper.setText(R.id.tv_my_remark, "我的备注:" + (bean.saleRemark ?: ""))
        helper.setText(R.id.tv_customer_remark, "客户备注:" + (bean.customerRemark ?: ""))
        bean?.status?.let {
            setButton(helper, it,bean.itemType)
        }

        helper.setGone(R.id.tv_code, bean.status != LookHouseStatus.CUSTOMER_COMPLETE.value
                && bean.status != LookHouseStatus.SALE_COMPLETE.value)
        val ivState = helper.getView<ImageView>(R.id.iv_state)
        if ((bean.status?.toInt() ?: 0) >= 5) {
            ivState.visibility = View.VISIBLE
            ivState.setImageResource(R.mipmap.ic_complete_look_house)
        } else {
            ivState.visibility =View. GONE
        }
    }

    /**
     * Sets button visibility per status; setGone(id, true) hides the view. Unlisted statuses change
     * nothing, so earlier visibility from recycling remains.
     */
    private fun setButton(helper: BaseViewHolder,status: String,ItemType: Int) {
        // Statuses are compared as strings against each LookHouseStatus value.
        when (status) {
            LookHouseStatus.RESERVED.value -> {
                // A trip not yet allocated offers the agent no action.
                helper.setGone(R.id.lay_button, true)
            }
            // Shows tv_cancel, tv_sure and tv_customer and hides tv_complete.
            LookHouseStatus.ALLOCATED.value -> {
                helper.setGone(R.id.tv_cancel,false)
                helper.setGone(R.id.tv_sure,false)
                helper.setGone(R.id.tv_complete,true)
                helper.setGone(R.id.tv_customer,false)
                // tv_contact is touched only for common rows, so other row types keep the
                // tv_contact visibility their layout or recycling left.
                if (TripBean.TYPE_COMMON == ItemType) {
                    helper.setGone(R.id.tv_contact,false)
                }
                helper.setGone(R.id.lay_button, false)
            }
            // Compared with ALLOCATED, tv_sure is hidden and tv_complete is shown.
            LookHouseStatus.SALE_SURE.value -> {
                helper.setGone(R.id.tv_cancel,false)
                helper.setGone(R.id.tv_sure,true)
                helper.setGone(R.id.tv_complete,false)
                helper.setGone(R.id.tv_customer,false)
                if (TripBean.TYPE_COMMON == ItemType) {
                    helper.setGone(R.id.tv_contact,false)
                }
                helper.setGone(R.id.lay_button, false)
            }

            // Hides the whole bar, the same as RESERVED.
            LookHouseStatus.SALE_CANCEL.value -> {
                helper.setGone(R.id.lay_button, true)
            }
            // Every completed, paid or refund state leaves only tv_customer visible, plus
            // tv_contact on common rows.
            LookHouseStatus.SALE_COMPLETE.value, LookHouseStatus.CUSTOMER_COMPLETE.value,
            LookHouseStatus.CUSTOMER_PAYED.value,
            LookHouseStatus.REFUND.value,
            LookHouseStatus.REFUND_SUCCESS.value -> {
                helper.setGone(R.id.tv_cancel,true)
                helper.setGone(R.id.tv_sure,true)
                helper.setGone(R.id.tv_complete,true)
                helper.setGone(R.id.tv_customer,false)
                if (TripBean.TYPE_COMMON == ItemType) {
                    helper.setGone(R.id.tv_contact,false)
                }
                // lay_button must be shown again, because a recycled RESERVED or SALE_CANCEL row
                // may have hidden it.
                helper.setGone(R.id.lay_button, false)
            }

        }
    }
}
