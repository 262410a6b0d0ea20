/*
 * Shows the signed-in user's house-viewing trips as a paged list with pull-to-refresh and
 * load-more, or a login prompt when no user is signed in. initView wires the views, adapter and
 * listeners first. initData then picks the login view or the trip view; the trip view resets to
 * page 1 and fetches both the trip list and the user's viewing count. mPage and mData are shared
 * by every request callback: page 1 replaces the list, and later pages append to it. EventBus
 * events for login state, remark edits and trip refreshes re-enter these same paths to keep the
 * list and the counter current.
 */
package com.welvatia.house.ui.look

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.ClickUtil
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
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.TripAdapter
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.util.showCompleteLookHousePop
import com.welvatia.house.util.startHelpFindHouseActivity
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startLogin
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startUpdateRemarkActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LookFragment : BaseFragment() {

    private var mRvHouse: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    var mAdapter: TripAdapter? = null
    /**
     * One-based page counter. It is set back to 1 on refresh, on login and on RefreshTripEvent,
     * raised by load-more, and lowered again when a load-more fails.
     */
    private var mPage = 1
    private var mPageSize = 20
    /**
     * This list is handed to TripAdapter in initView. Requests and events change it directly and
     * then call the adapter's notify methods.
     */
    private val mData: MutableList<TripBean> = mutableListOf()
    private var mErrorView: View? = null
    private var mNotLoginView: ConstraintLayout? = null
    private var mTvNum: TextView? = null
    private var emptyView: View? = null
    private var mLoading: LoadingDialog? = null

    override val layoutId: Int
        get() = R.layout.fragment_look

    override fun initView(view: View?) {
        mRvHouse = view?.findViewById(R.id.rv_look)
        mRefreshLayout = view?.findViewById(R.id.refresh_layout)
        mErrorView = view?.findViewById(R.id.lay_error)
        // Inflated without a parent. It is only attached as the adapter's empty view when page 1
        // comes back with no rows.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_house, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text = "您目前没有看房行程"
        emptyView?.findViewById<TextView>(R.id.tv_publish_for_free)?.text = "立即找房"
        mNotLoginView = view?.findViewById(R.id.view_not_login)
        mTvNum = view?.findViewById(R.id.tv_num)
        // The recharge screen opens only if judgeUserIsLogged runs the callback.
        mTvNum?.setOnClickListener {
            activity?.let {
                UserProfileData.judgeUserIsLogged(it) {
                    activity?.let { activity ->
                        activity.startRechargeActivity()
                    }
                }
            }
        }
        emptyView?.findViewById<TextView>(R.id.tv_publish_for_free)?.setOnClickListener {
            activity?.let {
                it.startHelpFindHouseActivity()
            }
        }
        mLoading = context?.let { LoadingDialog(it) }

        mRvHouse?.layoutManager = LinearLayoutManager(context)
        // The click listeners below read rows through mAdapter?.data at tap time, so the adapter
        // must exist before they are set.
        mAdapter = TripAdapter(activity, mData)
        mRvHouse?.adapter = mAdapter

        mAdapter?.addChildClickViewIds(R.id.tv_my_remark, R.id.tv_complete, R.id.tv_customer)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_customer -> {
                    activity?.let {
                        it.callPhoneStr("")
                    }
                }
                R.id.tv_my_remark -> {
                    // Rows without a guid do nothing. The remark screen gets the row's current
                    // customerRemark together with its guid.
                    mAdapter?.data?.get(position)?.guid?.let { guid ->
                        mActivity?.let {
                            it.startUpdateRemarkActivity(
                                mAdapter?.data?.get(position)?.customerRemark,
                                guid,
                                RemarkType.MINE.type
                            )
                        }
                    }
                }
                R.id.tv_complete -> {
                    // The confirm popup opens only when ClickUtil.canClick() allows it. The guid
                    // is read inside the popup callback, so it comes from the row at that position
                    // when the user confirms.
                    if (ClickUtil.canClick()) {
                        activity?.let {
                            it.showCompleteLookHousePop {
                                val guid = mAdapter?.data?.get(position)?.guid
                                guid?.apply {
                                    updateStatus(this, LookHouseStatus.CUSTOMER_COMPLETE.value, position)
                                }
                            }
                        }
                    }
                }
            }
        }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.data?.get(position)?.let {
                // Only rows whose isNetwork is "0" or "1" open the house detail. Rows with "2" or
                // "3", which getTripList types as help and forget entries, do nothing on tap.
                if (it.isNetwork == "0" || it.isNetwork == "1") {
                    it.houseGuid?.let { guid ->
                        activity?.let { activity ->
                            activity.startHouseInfoDetailActivity(guid)
                        }
                    }

                }
            }

        }

        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 makes onSuccess clear mData, so the refreshed page replaces
                // the old rows instead of appending to them.
                mPage = 1
                getTripList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request and lowered again if the request
                // fails, so the next load-more after a failure asks for the same page.
                mPage++
                getTripList()
            }
        })

    }

    override fun initData(mContext: Context?) {
        if (UserProfileData.isLogin()) {
            // The loading dialog is shown only here. Both getTripList callbacks dismiss it,
            // whether the request succeeds or fails.
            mLoading?.show()
            showLookView()
        } else {
            showLoginView()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private fun showLoginView() {
        // The click listener is set again on each call; each new listener replaces the one before
        // it.
        mNotLoginView?.findViewById<TextView>(R.id.tv_login)?.setOnClickListener {
            activity?.let {
                it.startLogin()
            }
        }
        mNotLoginView?.visibility = View.VISIBLE
        mRefreshLayout?.visibility = View.GONE

    }

    private fun showLookView() {
        mNotLoginView?.visibility = View.GONE
        mRefreshLayout?.visibility = View.VISIBLE
        // The list always restarts at page 1 here, so a new login never appends to the previous
        // user's rows.
        mPage = 1
        getTripList()
        getLookHouseNum()
    }

    private fun getTripList() {
        HouseModule.tripList(context, mPage.toString(), mPageSize.toString())?.subscribe(object : CommonSubscriber<BaseResponse<TripDataBean>>(context, false, false) {
            override fun onError(msg: String?, code: String?) {
                mLoading?.dismiss()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Only a failure on page 1 with code "1002" swaps the list for the error view. Any
                // other failure keeps the shown rows and toasts the message. For example, a
                // failure on page 3 toasts and drops mPage back to 2.
                if (mPage == 1 && code == "1002") {
                    mErrorView?.visibility = View.VISIBLE
                    mRvHouse?.visibility = View.GONE
                } else {
                    showCenterToast(msg)
                }
                if (mPage > 1) mPage--
            }

            override fun onSuccess(t: BaseResponse<TripDataBean>?) {
                mLoading?.dismiss()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // A later success hides an error view left by an earlier page-1 failure and shows
                // the list again.
                mErrorView?.visibility = View.GONE
                mRvHouse?.visibility = View.VISIBLE
                // On page 1 the empty view is attached only if the response has no rows, and mData
                // is cleared before the new rows are added.
                if (mPage == 1) {
                    if (t?.data?.content.isNullOrEmpty()) {
                        emptyView?.let {
                            mAdapter?.setEmptyView(it)
                        }
                    }
                    mData.clear()
                }
                t?.data?.content?.let { list ->
                    list.indices.forEach {
                        // Each row's itemType decides its layout: isNetwork "2" gives the help
                        // type, "3" the forget type, and any other value, including null, the
                        // common type.
                        list[it].itemType = when {
                            list[it].isNetwork == "2" -> TripBean.TYPE_TRIP_HELP
                            list[it].isNetwork == "3" -> TripBean.TYPE_TRIP_FORGET
                            else -> TripBean.TYPE_COMMON
                        }
                    }
                    mData.addAll(list)
                }

                // Any empty page, including an empty first page, marks the footer as having no
                // more data. A non-empty page leaves load-more enabled, so the end is only reached
                // by a request that returns nothing.
                if (t?.data?.content.isNullOrEmpty()) {
                    //加载完成
                    mRefreshLayout?.finishLoadMoreWithNoMoreData()
                }
                mAdapter?.notifyDataSetChanged()
            }

        })
    }

    private fun getLookHouseNum() {
        AccountModule.getUserInfo(context)?.subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(context, false, false) {
            override fun onSuccess(data: BaseResponse<UserBean>?) {
                data?.data?.apply {
                    UserProfileData.setUserInfo(this)
                }
                // Posting ProfileChanged also reaches this fragment's own handler, which reads the
                // count from UserProfileData. The direct call below sets the same text from the
                // response, even when data is null.
                EventBus.getDefault().post(UserStateChangedEvent(UserState.ProfileChanged))
                showLookHouseNum(data?.data?.lookHouseNum)
            }

            // A failed user-info request leaves the count text as it was.
            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
            }
        })
    }

    /**
     * Sends a new status for the trip with this guid. On success only that row's status changes
     * and is redrawn; on failure a toast shows the message and the list stays unchanged.
     */
    fun updateStatus(guid: String, status: String, position: Int) {
        HouseModule.updateTripStatus(context, guid, status)
            ?.subscribe(object : CommonSubscriber<BaseResponse<Any>>(context, false, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                override fun onSuccess(data: BaseResponse<Any>?) {
                    // The row is found again by guid, since the list may have been refreshed
                    // before the request returned; a row no longer listed is left alone.
                    val position = mData.indexOfFirst { it.guid == guid }
                    if (position < 0) return
                    // The index is taken from mData but applied to the adapter's data, which is
                    // the same list passed in initView.
                    mAdapter?.data?.get(position)?.status = status
                    mAdapter?.notifyItemChanged(position)
                }

            })
    }

    private fun showLookHouseNum(num: String?) {
        // A null or empty count shows 0. For example, "5" gives the text with (5), and null gives
        // (0).
        if (num.isNullOrEmpty()) {
            mTvNum?.text = "可看房次数（0）"
        } else {
            mTvNum?.text = "可看房次数（${num}）"
        }
    }

    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Online reloads the trips and the count, and Offline switches to the login view. Every
        // other state, apart from ProfileChanged, is ignored.
        when (event.state) {
            UserState.Online -> {
                showLookView()
            }
            UserState.Offline -> {
                showLoginView()
            }
            UserState.ProfileChanged -> {
                showLookHouseNum(UserProfileData.getUserInfo()?.lookHouseNum)
            }
            else -> {
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onReceivedUpdateRemarkEvent(event: UpdateRemarkEvent) {
        // Every row whose guid matches gets the new remark. The whole list is redrawn after each
        // match.
        if (mData.isNotEmpty()) {
            for (index in mData.indices) {
                if (mData[index].guid == event.guid) {
                    mData[index].customerRemark = event.remark
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    @Suppress("unused")
    @Subscribe
    fun onReceivedRefreshTripEvent(event: RefreshTripEvent) {
        // Reloads page 1 without the loading dialog. On success the new page replaces mData.
        mPage = 1
        getTripList()
    }
}
