/*
 * Shows the coupon list for one status in a pull-to-refresh list. initData makes the first fetch.
 * Later fetches come from pull-to-refresh or a RefreshCouponsEvent, and each of these resets mPage
 * to 1 before calling getCouponList. When a response arrives, the current mPage decides whether
 * the result replaces the list or is appended to it. Failures either swap the list for an error
 * layout or show a toast. A coupon's withdrawal button routes by its isGive flag, and the empty
 * view's button jumps to the main screen.
 */
package com.welvatia.house.ui.mine.coupons

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.bean.CouponsBean
import com.welvatia.house.data.event.RefreshCouponsEvent
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.ui.adapter.CouponsAdapter
import com.welvatia.house.util.showSurePop
import com.welvatia.house.util.startMainActivity
import com.welvatia.house.util.startWithdrawalActivity
import org.greenrobot.eventbus.Subscribe

class CouponsFragment : BaseFragment() {
    /**
     * Read lazily from the arguments set in newInstance. It is -1 when the key is absent and null
     * when the fragment has no arguments.
     */
    private val mStatus by lazy { arguments?.getInt("status", -1) }
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRvCoupons: RecyclerView? = null
    private var mErrorView: View? = null
    private val mAdapter by lazy { CouponsAdapter() }
    private var emptyView: View? = null
    /**
     * Page counter: 1 means the next result replaces the list, while higher values append to it.
     * onError rolls it back after a failed later page.
     */
    private var mPage = 1
    private var mPageSize = 20

    override val layoutId = R.layout.fragment_coupons

    companion object {
        fun newInstance(status: Int): CouponsFragment {
            val fragment = CouponsFragment()
            val bundle = Bundle()
            bundle.putInt("status", status)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initView(view: View?) {
        mRefreshLayout = view?.findViewById(R.id.refresh_layout)
        mErrorView = view?.findViewById(R.id.lay_error)
        mRvCoupons = view?.findViewById(R.id.rv_coupons)

        // Inflated once with no parent. It is attached to the adapter only when the first page
        // comes back empty for the not-used status.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_common, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text = "您还未获取返现券，快去做任务吧"
        val tvSure = emptyView?.findViewById<TextView>(R.id.tv_sure)
        tvSure?.visibility = View.VISIBLE
        tvSure?.text = "立即做任务"
        tvSure?.setOnClickListener {
            activity?.startMainActivity(3)
        }

        mRvCoupons?.layoutManager = LinearLayoutManager(context)
        mRvCoupons?.adapter = mAdapter
        mAdapter?.addChildClickViewIds(R.id.tv_withdrawal)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_withdrawal) {
                // The withdrawal page opens only when isGive is exactly "1"; any other value,
                // including null, shows the explanatory popup.
                if (mAdapter.data[position].isGive == "1") {
                    activity?.startWithdrawalActivity(mAdapter.data[position])
                } else {
                    context?.showSurePop(getString(R.string.coupons_str), "好的")
                }
            }
        }

        // Load-more starts disabled, so onLoadMore runs only if load-more is enabled later;
        // pull-to-refresh always restarts at page 1.
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                getCouponList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                getCouponList()
            }
        })
    }

    override fun initData(mContext: Context?) {
        getCouponList()
    }

    private fun getCouponList() {
        // The status is sent as text, so status 0 becomes "0". The request itself carries no page
        // number.
        AccountModule.getCouponList(context, mStatus.toString())
            ?.subscribe(object : CommonSubscriber<BaseResponse<MutableList<CouponsBean>>>(context, false, false) {
                override fun onSuccess(t: BaseResponse<MutableList<CouponsBean>>?) {
                    // Both finish calls run whichever gesture started the request, so neither the
                    // refresh header nor the load-more footer stays spinning.
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    mErrorView?.visibility = View.GONE
                    mRvCoupons?.visibility = View.VISIBLE
                    // Page 1 replaces the list and scrolls to the top. On a later page the result
                    // is appended; for example, with mPage 3 an empty response adds nothing and
                    // marks the footer as having no more data.
                    if (mPage == 1) {
                        if (t?.data.isNullOrEmpty() && mStatus == CouponsActivity.Status.NOT_USED.value) {
                            emptyView?.let { mAdapter?.setEmptyView(it) }
                        }
                        mAdapter?.setList(t?.data)
                        mRvCoupons?.scrollToPosition(0)
                    } else {
                        t?.data?.let { mAdapter?.addData(it) }
                        if (t?.data.isNullOrEmpty()) mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }

                override fun onError(msg: String?, code: String?) {
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    // Only error code "1002" on the first page hides the list behind the error
                    // layout. Any other code, or any later page, shows msg as a toast.
                    if (mPage == 1 && code == "1002") {
                        mErrorView?.visibility = View.VISIBLE
                        mRvCoupons?.visibility = View.GONE
                    }else{
                        showCenterToast(msg)
                    }
                    // Undoes the increment from onLoadMore so mPage returns to the last page that
                    // loaded.
                    if (mPage > 1) mPage--
                }
            })
    }

    /**
     * Any RefreshCouponsEvent reloads from page 1; registration depends on useEventBus returning
     * true.
     */
    @Subscribe
    fun onReceivedRefreshCouponsEvent(event: RefreshCouponsEvent) {
        LogUtils.d("刷新优惠券")
        mPage = 1
        getCouponList()
    }

    override fun useEventBus(): Boolean {
        return true
    }

}
