/*
 * Shows the signed-in user's followed houses as a paged, pull-to-refresh list, or a login prompt
 * when nobody is signed in. initView wires the views, item clicks and the refresh/load-more
 * gestures, and initData picks which view to show. The list view calls refreshData, which resets
 * mPage to 1 and fetches the first page along with the getUndercarriage count. mPage is shared
 * state: load-more raises it, the fetch callbacks read it to choose between replacing and
 * appending, and a failed fetch lowers it again. Event-bus events for login state and follow
 * changes send control back through these same paths.
 */
package com.welvatia.house.ui.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.bean.UndercarriageBean
import com.welvatia.house.data.event.FollowEvent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.HomeAdapter
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startLogin

import org.greenrobot.eventbus.Subscribe

class FollowFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_follow
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var emptyView: View? = null
    private var mErrorView: View? = null
    /**
     * 1-based page index; page 1 replaces the adapter's list and any higher page appends to it, 20
     * items at a time.
     */
    private var mPage = 1
    private var mPageSize = 20

    private var mRvFollow: RecyclerView? = null
    private var mTvDelete: TextView? = null
    /**
     * One adapter instance for the fragment's lifetime, created lazily when initView first
     * attaches it to the RecyclerView.
     */
    private val mAdapter by lazy {
        HomeAdapter()
    }
    private var mLoading: LoadingDialog? = null
    private var mNotLoginView: ConstraintLayout? = null
    override fun initView(rootView: View?) {
        // Inflated with no parent; it only appears once handed to the adapter as its empty view
        // after an empty first page.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_common, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text = "无关注房源"
        emptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_follow)
        mErrorView = rootView?.findViewById(R.id.lay_error)
        mTvDelete = rootView?.findViewById(R.id.tv_delete)
        mRvFollow = rootView?.findViewById(R.id.rv_follow)
        mRefreshLayout = rootView?.findViewById(R.id.refresh_layout)
        mNotLoginView = rootView?.findViewById(R.id.view_not_login)
        // Stays null without a context, so every later show or dismiss is skipped.
        mLoading = context?.let { LoadingDialog(it) }
        mRvFollow?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // items with status "4" do not open the detail page
            if (mAdapter.data[position].status != "4") {
                // Nothing opens when the item has no guid or the fragment is detached from its
                // activity.
                mAdapter.data[position].guid?.let { activity?.let {at->at.startHouseInfoDetailActivity(it)} }
            }
        }
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request and rolled back if it fails, so the next fetch
                // asks for the following page.
                mPage++
                getFollowList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

        })
    }

    override fun initData(mContext: Context?) {
        if (UserProfileData.isLogin()) {
            // The blocking dialog appears only on this first load; both getFollowList callbacks
            // dismiss it.
            mLoading?.show()
            showFollowView()
        } else {
            showLoginView()
        }

    }

    private fun refreshData() {
        mPage = 1
        getFollowList()
        // Both requests run independently, and neither waits for the other.
        getUndercarriage()
    }

    private fun showLoginView() {
        // Replaces any earlier listener, so calling this repeatedly does not stack click handlers.
        mNotLoginView?.findViewById<TextView>(R.id.tv_login)?.setOnClickListener {
            activity?.let { it.startLogin() }
        }
        mNotLoginView?.visibility = View.VISIBLE
        mRefreshLayout?.visibility = View.GONE
        mTvDelete?.visibility = View.GONE
    }

    private fun showFollowView() {
        mNotLoginView?.visibility = View.GONE
        mRefreshLayout?.visibility = View.VISIBLE
        mTvDelete?.visibility = View.VISIBLE
        refreshData()
    }

    private fun getFollowList() {
        // The page and size go to the server as strings, for example "3" and "20" on the third
        // page.
        val observable = HouseModule.getFollowList(context, mPage.toString(), mPageSize.toString())
        observable?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean>>(context, false, false) {
            override fun onSuccess(data: BaseResponse<HomeDataBean>?) {
                mLoading?.dismiss()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                mErrorView?.visibility = View.GONE
                mRvFollow?.visibility = View.VISIBLE
                // A first-page response replaces the list, while later pages append, so load-more
                // from page 2 to 3 adds the new items below the existing 40.
                if (mPage == 1) {
                    if (data?.data?.content.isNullOrEmpty()) {
                        emptyView?.let {
                            mAdapter.setEmptyView(it)
                        }
                    }
                    mAdapter.setList(data?.data?.content)
                    // Returns to the top because a replaced list may be shorter than the old
                    // scroll position.
                    mRvFollow?.scrollToPosition(0)
                } else {
                    data?.data?.content?.let { mAdapter.addData(it) }
                    if (data?.data?.content.isNullOrEmpty()) {
                        // An empty later page marks the end, and the refresh layout then stops
                        // offering load-more.
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onError(msg: String, code: String) {
                mLoading?.dismiss()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Only code "1002" on the first page swaps the list for the full error view, and
                // every other failure shows a toast and keeps the current list.
                if (mPage == 1 && code == "1002") {
                    mErrorView?.visibility = View.VISIBLE
                    mRvFollow?.visibility = View.GONE
                } else {
                    showCenterToast(msg)
                }
                // Undoes the load-more increment, so 2→3 followed by a failure returns to 2, and
                // page 1 is never lowered.
                if (mPage > 1) mPage--
            }
        })
    }

    private fun getUndercarriage() {
        val observable = HouseModule.getUndercarriage(context)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<UndercarriageBean>>(context, false, false) {
            override fun onSuccess(data: BaseResponse<UndercarriageBean>?) {
                // The count is shown as received, and a missing count prints as "null".
                mTvDelete?.text = "删除失效房源（${data?.data?.count}）"
                // The click only deletes when the count is non-empty and above zero, so a count of
                // "0" does nothing.
                mTvDelete?.setOnClickListener {
                    if (!data?.data?.count.isNullOrEmpty() && data?.data?.count?.toInt()!! > 0) {
                        deleteUndercarriage()
                    }
                }
            }

            // Failures are ignored, so the label keeps its previous text and listener.
            override fun onError(msg: String, code: String) {
            }
        })
    }

    private fun deleteUndercarriage() {
        val observable = HouseModule.deleteUndercarriage(context)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<UndercarriageBean>>(context, false, false) {
            override fun onSuccess(data: BaseResponse<UndercarriageBean>?) {
                // The label is set to zero locally rather than re-queried, and its click deletes
                // nothing more; the list then reloads from page 1.
                mTvDelete?.text = "删除失效房源（0）"
                mTvDelete?.setOnClickListener(null)
                mPage = 1
                getFollowList()
            }

            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }
        })

    }

    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Going online rebuilds the list from page 1, going offline swaps in the login prompt, and
        // other states change nothing.
        when (event.state) {
            UserState.Offline -> {
                showLoginView()
            }
            UserState.Online -> {
                showFollowView()
            }
            else -> {
            }
        }
    }
    @Subscribe
    fun onReceivedFollowEvent(event: FollowEvent) {
        // Reloads only the first page and leaves the count label alone.
        mPage=1
        getFollowList()
    }
    override fun useEventBus(): Boolean {
        return true
    }
}
