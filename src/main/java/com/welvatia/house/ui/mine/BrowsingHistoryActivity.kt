/*
 * Shows the list of houses the user has browsed, loaded through HouseModule.getHistoryList, with
 * pull-to-refresh. initView binds the views, the adapter and the refresh listener, then starts the
 * first load. getHistoryData subscribes to the request. Its callbacks read mPage to choose between
 * replacing and appending the list, and between a full-screen error view and a toast. Tapping a
 * row opens the house detail screen by the row's guid.
 */
package com.welvatia.house.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.HomeAdapter
import com.welvatia.house.util.startHouseInfoDetailActivity

class BrowsingHistoryActivity : BaseActivity() {

    private var emptyView: View? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRvHistory: RecyclerView? = null
    private var mErrorView: View? = null

    /**
     * mPage is read only in the callbacks: 1 means replace the list and allow the error view, and
     * any higher value means append. Refresh resets it to 1 before the request.
     */
    private var mPage = 1
    private var mPageSize = 20
    private val mAdapter: HomeAdapter by lazy {
        HomeAdapter()
    }

    override val layoutId = R.layout.activity_browsing_history

    override fun initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRvHistory = findViewById(R.id.rv_history)
        mErrorView = findViewById(R.id.lay_error)
        // Inflated with no parent so the adapter can attach it later as its empty view; its text
        // is set once here.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_common, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text = "没有浏览记录"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        mRvHistory?.layoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val houseBean: HouseBean = mAdapter.data[position]
            // Rows whose HouseBean has a null guid do nothing when tapped.
            houseBean.guid?.let { startHouseInfoDetailActivity(it) }
        }
        mRvHistory?.adapter = mAdapter
        // With load-more off, requests come from the call at the end of initView and from
        // pull-to-refresh.
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                getHistoryData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                getHistoryData()
            }
        })
        // The first load runs with mPage still 1, so it takes the replace path.
        getHistoryData()
    }

    private fun getHistoryData() {
        HouseModule.getHistoryList(this)?.subscribe(object : CommonSubscriber<BaseResponse<List<HouseBean>>>(this, false, false) {
            override fun onError(msg: String?, code: String?) {
                // Both finish calls run whichever gesture started the request, so the layout's
                // indicator always stops.
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Only a first-page failure with this code swaps the list for the error view. Any
                // other failure, or any failure while appending, just shows the message and keeps
                // the current list.
                if (mPage == 1 && code == "1002") {
                    mErrorView?.visibility = View.VISIBLE
                    mRvHistory?.visibility = View.GONE
                } else {
                    showCenterToast(msg)
                }
            }

            override fun onSuccess(t: BaseResponse<List<HouseBean>>?) {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // A success hides any error view left by an earlier first-page failure.
                mErrorView?.visibility = View.GONE
                mRvHistory?.visibility = View.VISIBLE
                if (mPage == 1) {
                    // The empty view is set before setList, so a refresh that returns 0 items or
                    // null data shows the empty message instead of a blank list.
                    if (t?.data.isNullOrEmpty()) {
                        emptyView?.let { mAdapter.setEmptyView(it) }
                    }
                    mAdapter.setList(t?.data)
                    mRvHistory?.scrollToPosition(0)
                } else {
                    t?.data?.let { mAdapter.addData(it) }
                    // While appending, an empty or null page marks the end, so the layout shows
                    // that there is no more data.
                    if (t?.data.isNullOrEmpty()) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }
        })
    }
}
