/*
 * Shows two lists filled from a single AccountModule.getInvateList response: superDto in the upper
 * list and lowerDto in the lower one. Only the refresh layout triggers loading: autoRefresh in
 * initView fires onRefresh, which calls getData, and pull-to-refresh repeats the same path.
 * Load-more is disabled, so onLoadMore does nothing.
 */
package com.welvatia.house.ui.mine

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
import com.welvatia.house.data.bean.InvateContentBean
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.ui.adapter.InvateAdapter

class InvateListActivity : BaseActivity(){
    override val layoutId: Int
        get() = R.layout.activity_invate_list

    /**
     * Two separate instances of the same adapter type, one for each list.
     */
    private val mTopAdapter: InvateAdapter by lazy {  InvateAdapter()}
    private val mInvateAdapter: InvateAdapter by lazy {  InvateAdapter()}
    /**
     * Made visible only when superDto has entries, and never hidden again after that.
     */
    var mTvSuperior: TextView?= null
    private var mTvInvate: TextView?= null
    private var mRvSuperior: RecyclerView?= null
    private var mRvInvate: RecyclerView?= null
    var mRefresh: SmartRefreshLayout?= null


    override fun initView() {
        mTvSuperior = findViewById(R.id.tv_superior)
        mTvInvate = findViewById(R.id.tv_invate)
        mRvSuperior = findViewById(R.id.rv_superior)
        mRvInvate = findViewById(R.id.rv_invate)
        mRefresh = findViewById(R.id.refresh_layout)

        mRvSuperior?.adapter = mTopAdapter
        mRvSuperior?.layoutManager = LinearLayoutManager(this)
        mRvInvate?.adapter = mInvateAdapter
        mRvInvate?.layoutManager = LinearLayoutManager(this)

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        mRefresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData()
            }
        })
        mRefresh?.setEnableLoadMore(false)
        // The first load goes through onRefresh, the same path as a manual pull.
        mRefresh?.autoRefresh()
    }

    private fun getData(){
        val invateList = AccountModule.getInvateList(this)
        invateList?.subscribe(object : CommonSubscriber<BaseResponse<InvateContentBean?>?>(this, false, false){
            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
                // Both states are finished on error as well, so the refresh indicator always
                // stops.
                mRefresh?.finishRefresh()
                mRefresh?.finishLoadMore()
            }

            override fun onSuccess(data: BaseResponse<InvateContentBean?>?) {
                mRefresh?.finishRefresh()
                mRefresh?.finishLoadMore()
                // A null or empty list leaves that adapter untouched, so rows from an earlier
                // refresh stay on screen.
                if (!data?.data?.superDto.isNullOrEmpty()){
                    mTvSuperior?.visibility = View.VISIBLE
                    mTopAdapter.setList(data?.data?.superDto)
                }
                if (!data?.data?.lowerDto.isNullOrEmpty()){
                    mInvateAdapter.setList(data?.data?.lowerDto)
                }
            }

        })
    }
}
