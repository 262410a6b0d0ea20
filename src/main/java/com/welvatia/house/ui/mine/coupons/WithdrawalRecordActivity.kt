/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. initView
 * wires the views and the refresh listener, then starts a refresh that runs the first request.
 * mPage is shared between the two listener callbacks and the response handlers: page 1 replaces
 * the list, and any later page is appended. A failed first page with code "1002" swaps the list
 * for an error layout, and other failures show a toast.
 */
package com.welvatia.house.ui.mine.coupons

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
import com.welvatia.house.data.bean.OrderContent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.OrderModule
import com.welvatia.house.ui.adapter.WithdrawalRecordAdapter

class WithdrawalRecordActivity:BaseActivity() {
    override val layoutId: Int = R.layout.activity_withdrawal_record

    /**
     * The page number starts at 1, and every request reads it to decide whether the result
     * replaces the list or extends it.
     */
    private var mPage=1
    private var mPageSize=20
    private var emptyView: View? = null
    private var mErrorView: View? = null
    private val mAdapter by lazy { WithdrawalRecordAdapter() }
    private var mRefreshLayout:SmartRefreshLayout? = null
    private var mRvRecord:RecyclerView? = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        // This view is given to the adapter only when the first page comes back empty.
        emptyView = LayoutInflater.from(this@WithdrawalRecordActivity).inflate(R.layout.empty_common, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text="无相关记录"
        mErrorView= findViewById<View>(R.id.lay_error)
        mRvRecord=findViewById<RecyclerView>(R.id.rv_record)
        mRefreshLayout=findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        mRvRecord?.layoutManager = LinearLayoutManager(this@WithdrawalRecordActivity)
        mRvRecord?.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->

        }
        mRefreshLayout?.setOnRefreshLoadMoreListener (object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage=1
                getRecordList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and rolled back on failure, so the next
                // load-more asks for the same page.
                mPage++
                getRecordList()
            }

        })
        // Triggers onRefresh, so the first load takes the same page-1 path as a manual pull.
        mRefreshLayout?.autoRefresh()
    }

    private fun getRecordList(){
        OrderModule.getWithdrawalList(
            this,
            mPage.toString(),
            mPageSize.toString()
        )?.subscribe(object : CommonSubscriber<BaseResponse<OrderContent>>(this, false, false) {
            override fun onError(msg: String?, code: String?) {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Only a failure of the first page with this code hides the list, so rows from
                // earlier pages stay visible when a later page fails.
                if (mPage == 1 && code == "1002") {
                    mErrorView?.visibility = View.VISIBLE
                    mRvRecord?.visibility = View.GONE
                }else{
                    showCenterToast(msg)
                }
                // The guard keeps a failed refresh at page 1 instead of dropping to 0.
                if (mPage > 1) mPage--
            }

            override fun onSuccess(t: BaseResponse<OrderContent>?) {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Restores the list if an earlier first-page failure had replaced it with the
                // error layout.
                mErrorView?.visibility = View.GONE
                mRvRecord?.visibility = View.VISIBLE
                if (mPage == 1) {
                    if (t?.data?.content.isNullOrEmpty()){
                        emptyView?.let { mAdapter.setEmptyView(it) }
                    }
                    mAdapter.setList(t?.data?.content)
                    mRvRecord?.scrollToPosition(0)
                } else {
                    t?.data?.content?.let { mAdapter.addData(it) }
                    // An empty later page ends paging; for example, if page 3 returns no rows,
                    // further load-more is disabled.
                    if (t?.data?.content.isNullOrEmpty()) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

        })
    }
}
