/*
 * Shows a paged list of viewing trips for the sales side, either pending or finished depending on
 * the "type" argument, and lets the user act on each row. initView wires the row buttons and
 * pull-to-refresh/load-more, and getTripList fetches one page from mPage, mPageSize, mType and
 * mKey, replacing mData on page 1 and appending otherwise. Status changes go through updateStatus,
 * which on success updates or removes the row and may post RefreshTripEvent; a finished-list
 * instance reloads page 1 on that event. Remark edits come back as UpdateRemarkEvent and patch
 * matching rows, and every path that restarts the list sets mPage to 1 before fetching.
 */
package com.welvatia.house.ui.look

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.data.NetPath
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.bean.TripDataBean
import com.welvatia.house.data.enumeration.LookHouseStatus
import com.welvatia.house.data.enumeration.RemarkType
import com.welvatia.house.data.event.RefreshTripEvent
import com.welvatia.house.data.event.UpdateRemarkEvent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.SaleTripAdapter
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.util.showContactMenuPop
import com.welvatia.house.util.showTrueFalsePop
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startUpdateRemarkActivity
import com.welvatia.house.util.startWebViewActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 看房管理-----销售列表
 */
class SeeHouseListBySaleFragment : BaseFragment() {

    /**
     * newInstance stores the type in the arguments bundle under "type", where mType reads it back
     * lazily; callers pass TYPE_NOT_SEE or TYPE_LOOKED.
     */
    companion object {
        fun newInstance(type: Int): SeeHouseListBySaleFragment {
            val fragment = SeeHouseListBySaleFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }

        const val TYPE_LOOKED = 1//看完房(已看房行程列表)
        const val TYPE_NOT_SEE = 0//未看房(待看房)
    }

    /**
     * Search key sent with every list request; it stays null until setSearchKey is called, and it
     * also decides the empty-view wording.
     */
    private var mKey: String? = null
    private var mRvHouse: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mErrorView: View? = null
    private var emptyView: View? = null
    /**
     * One-based page number; refresh, search and RefreshTripEvent reset it to 1, and load-more
     * advances it.
     */
    private var mPage = 1
    private var mPageSize = 20
    internal var mAdapter: SaleTripAdapter? = null
    /**
     * Backing rows for the adapter; a first-page result clears it, and later pages append to it.
     */
    private val mData = mutableListOf<TripBean>()
    /**
     * Read once from the arguments; a bundle without the key gives TYPE_LOOKED, and a fragment
     * without arguments gives null.
     */
    private val mType: Int? by lazy { arguments?.getInt("type", TYPE_LOOKED) }

    override val layoutId: Int = R.layout.fragment_list

    override fun initView(view: View?) {
        mRefreshLayout = view?.findViewById(R.id.refresh_layout)
        mErrorView = view?.findViewById(R.id.lay_error)
        mRvHouse = view?.findViewById(R.id.rv_house)

        // The empty view is inflated once with no parent and reused; it is attached only when a
        // first page comes back empty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_common, null)
        val tvContent = emptyView?.findViewById<TextView>(R.id.tv_content)
        tvContent?.text = "您目前没有看房行程"
        mRvHouse?.layoutManager = LinearLayoutManager(context)
        mAdapter = SaleTripAdapter(activity, mData)
        mRvHouse?.adapter = mAdapter

        // Only these ids deliver child clicks to the listener below; other views in a row are
        // ignored by it.
        mAdapter?.addChildClickViewIds(
            R.id.tv_customer_remark,
            R.id.tv_my_remark,
            R.id.tv_cancel,
            R.id.tv_sure,
            R.id.tv_complete,
            R.id.tv_customer, R.id.tv_contact, R.id.tv_code
        )

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Cancel, complete and sure follow the same pattern: a confirm dialog, then
                // updateStatus with the clicked row's guid and the matching status value, and
                // nothing happens if the guid is null.
                R.id.tv_cancel -> {
                    context?.showTrueFalsePop("是否取消本次看房？") {
                        val id = mAdapter?.data?.get(position)?.guid
                        if (id != null) {
                            updateStatus(id, LookHouseStatus.SALE_CANCEL.value, position)
                        }
                    }
                }
                R.id.tv_code -> {
                    // The QR code page address is a fixed host plus a path from NetPath, with the
                    // user guid and the row's guid appended as query parameters.
                    val baseUrl = "https://api.housing.example/" + NetPath.getUrl(NetPath.QR_CODE_URL, NetPath.MODULE_ORDER)
                    activity?.startWebViewActivity(
                        baseUrl + "userGuid=" + UserProfileData.getUserInfo()?.guid + "&appointmentGuid="
                                + mAdapter?.data?.get(position)?.guid, "收款码"
                    )
                }
                R.id.tv_complete -> {
                    context?.showTrueFalsePop("是否完成本次看房？") {
                        val id = mAdapter?.data?.get(position)?.guid
                        if (id != null) {
                            updateStatus(id, LookHouseStatus.SALE_COMPLETE.value, position)
                        }

                    }
                }
                R.id.tv_contact -> {
                    LogUtils.e("联系业主")
                    //联系业主
                    val ownerWechat = mAdapter?.data?.get(position)?.ownerWeChat
                    val ownerPhone = mAdapter?.data?.get(position)?.ownerPhone
                    // Both the owner's WeChat and phone must be non-empty; if either is missing, a
                    // toast is shown and no contact menu opens.
                    if (ownerWechat.isNullOrEmpty() || ownerPhone.isNullOrEmpty()) {
                        showCenterToast("暂无业主联系方式")
                        return@setOnItemChildClickListener
                    }
                    activity?.showContactMenuPop(view, ownerWechat, ownerPhone)
                }
                R.id.tv_customer -> {
                    LogUtils.e("联系客户")
                    //联系客户
                    val customerPhone = mAdapter?.data?.get(position)?.phone
                    // The customer is called directly by phone; an empty or null number only shows
                    // a toast.
                    if (customerPhone.isNullOrEmpty()) {
                        showCenterToast("暂无客户电话")
                        return@setOnItemChildClickListener
                    }
                    activity?.callPhoneStr(customerPhone)
                }
                R.id.tv_customer_remark -> {
                    // The customer remark opens the editor with RemarkType.OTHER and a false flag,
                    // while the own remark below uses RemarkType.MINE; both require the row's
                    // guid.
                    val item = mAdapter?.data?.get(position)
                    item?.let {
                        it.guid?.let { it1 ->
                            mActivity?.startUpdateRemarkActivity(
                                it.customerRemark,
                                it1,
                                RemarkType.OTHER.type,
                                false
                            )
                        }
                    }
                }
                R.id.tv_my_remark -> {
                    val item = mAdapter?.data?.get(position)
                    item?.let {
                        it.guid?.let { it1 ->
                            mActivity?.startUpdateRemarkActivity(
                                it.saleRemark,
                                it1,
                                RemarkType.MINE.type
                            )
                        }
                    }
                }
                R.id.tv_sure -> {
                    context?.showTrueFalsePop("是否确定本次看房？") {
                        val id = mAdapter?.data?.get(position)?.guid
                        if (id != null) {
                            updateStatus(id, LookHouseStatus.SALE_SURE.value, position)
                        }
                    }
                }
            }
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter?.data?.get(position)
            // 只有类型 "0"、"1" 的房源可进入详情
            if (item != null && (item.isNetwork == "0" || item.isNetwork == "1")) {
                // Navigation uses houseGuid rather than the trip guid, and a null houseGuid opens
                // nothing.
                val id = item.houseGuid
                if (id != null) {
                    activity?.startHouseInfoDetailActivity(id)
                }

            }
        }

        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts at page 1, so onSuccess clears mData before adding the new
                // rows.
                mPage = 1
                getTripList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // mPage is advanced before the request and rolled back on error, so a failed
                // load-more asks for that page again on the next attempt.
                mPage++
                getTripList()
            }
        })
    }

    /**
     * The first load runs with mPage at 1 and mKey still null, so it requests the unfiltered first
     * page.
     */
    override fun initData(mContext: Context?) {
        getTripList()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * A new search replaces the list from page 1; an empty key is stored as is and gets the same
     * empty-view wording as null.
     */
    fun setSearchKey(key: String) {
        mPage = 1
        mKey = key
        getTripList()
    }

    private fun getTripList() {
        // All paging values are sent as strings; mKey may be null when no search is active.
        HouseModule.tripList(context, mPage.toString(), mPageSize.toString(), mType.toString(), mKey)
            ?.subscribe(object : CommonSubscriber<BaseResponse<TripDataBean>>(context, false, false) {
                override fun onError(msg: String, code: String) {
                    // Both finish calls are made because the same request serves a pull-to-refresh
                    // and a load-more.
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    // Only a first-page failure with code "1002" swaps the list for the error
                    // view; any other failure shows the message, e.g. a failed load of page 3
                    // toasts and then steps mPage back to 2.
                    if (mPage == 1 && code == "1002") {
                        mErrorView?.visibility = View.VISIBLE
                        mRvHouse?.visibility = View.GONE
                    } else {
                        showCenterToast(msg)
                    }
                    if (mPage > 1) mPage--
                }

                override fun onSuccess(t: BaseResponse<TripDataBean>?) {
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    // A successful response always hides the error view again, undoing a previous
                    // first-page error state.
                    mErrorView?.visibility = View.GONE
                    mRvHouse?.visibility = View.VISIBLE

                    // On page 1 the old rows are cleared before adding, so refresh and search
                    // replace the list instead of extending it.
                    if (mPage == 1) {
                        if (t?.data?.content.isNullOrEmpty()) {
                            emptyView?.let { mAdapter?.setEmptyView(it) }
                            // With a search key set, the same empty view is relabelled for no
                            // search results; without one it shows the default wording again.
                            emptyView?.findViewById<TextView>(R.id.tv_content)?.text =
                                if (mKey.isNullOrEmpty()) "您目前没有看房行程" else "没有搜索结果"
                        }
                        mData.clear()
                    }
                    // itemType follows isNetwork: "2" and "3" map to their own row types, any
                    // other value (including null) maps to type 1.
                    t?.data?.content?.let {
                        for (i in it.indices) {
                            it[i].itemType = when (it[i].isNetwork) {
                                "2" -> TripBean.TYPE_TRIP_HELP
                                "3" -> TripBean.TYPE_TRIP_FORGET
                                else -> TripBean.TYPE_COMMON
                            }
                        }
                        mData.addAll(it)
                    }

                    // Any empty page marks the end of paging, e.g. page 2 returning no rows stops
                    // further load-more while mPage stays 2.
                    if (t?.data?.content.isNullOrEmpty()) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Without a logged-in user guid the request is skipped silently; the status is looked up on
     * the row again once the server answers.
     */
    internal fun updateStatus(guid: String, status: String, position: Int) {
        if (UserProfileData.getUserInfo()?.guid.isNullOrEmpty()) {
            return
        }
        HouseModule.updateTripStatus(context, guid, status)
            ?.subscribe(object : CommonSubscriber<BaseResponse<Any>>(context, false, false) {
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<Any>?) {
                    // The row is found again by guid, since the list may have changed since the
                    // click; a row no longer listed is left alone.
                    val position = mData.indexOfFirst { it.guid == guid }
                    if (position < 0) return
                    mAdapter?.data?.get(position)?.status = status
                    // Both complete statuses and cancel take the row out of this list and
                    // broadcast RefreshTripEvent; any other status, such as SALE_SURE, only
                    // redraws the row in place.
                    if (status == LookHouseStatus.SALE_COMPLETE.value
                        || status == LookHouseStatus.CUSTOMER_COMPLETE.value || status == LookHouseStatus.SALE_CANCEL.value
                    ) {
                        mData.removeAt(position)
                        mAdapter?.notifyItemRemoved(position)
                        EventBus.getDefault().post(RefreshTripEvent())
                    } else {
                        mAdapter?.notifyItemChanged(position)
                    }
                }
            })
    }

    @Subscribe
    fun onReceivedRefreshTripEvent(event: RefreshTripEvent) {
        // Only the finished-trips list reloads on this event; the pending list ignores it,
        // including the event it posts itself.
        if (mType == TYPE_LOOKED) {
            mPage = 1
            getTripList()
        }
    }

    @Subscribe
    fun onReceivedUpdateRemarkEvent(event: UpdateRemarkEvent) {
        // Every row whose guid matches gets the new text as its sale remark, and the whole list is
        // redrawn after each match.
        if (mData.isNotEmpty()) {
            for (i in mData.indices) {
                if (mData[i].guid == event.guid) {
                    mData[i].saleRemark = event.remark
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
