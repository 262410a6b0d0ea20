/*
 * Lists published houses with paging through SmartRefreshLayout and HouseModule.houseList. Refresh
 * resets mPage to 1 and load-more increments it before getData, which requests that page with
 * mPageSize 20 and either replaces the list on page 1 or appends to it. A failed load-more steps
 * mPage back so the next attempt asks for the same page. When page 1 comes back empty, an inflated
 * view with publish and service-description buttons becomes the adapter's empty view; the header's
 * publish icon also calls startEditHouse.
 */
package com.welvatia.house.ui.mine

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.PublishHouseAdapter
import com.welvatia.house.util.startEditHouse
import com.welvatia.house.util.startPublishHouseInfoDetailActivity
import com.welvatia.house.util.startServiceDescriptionActivity

class PublishHouseActivity : BaseActivity() {
    var emptyView: View? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    var rvHouse: RecyclerView? = null
    var mPage = 1
    private var mPageSize = 20
    val mAdapter by lazy {
        PublishHouseAdapter()
    }
    override val layoutId: Int
        get() = R.layout.activity_publish_hourse_list

    override fun initView() {
        // Inflated once without a parent; its buttons are wired here, before getData ever attaches
        // it to the adapter.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_publish_house, null)

        emptyView?.let {
            it.findViewById<TextView>(R.id.tv_publish_for_free)?.setOnClickListener {
                startEditHouse()
            }
        }

        emptyView?.findViewById<TextView>(R.id.tv_show_service)?.setOnClickListener {
            startServiceDescriptionActivity()
        }
        mRefreshLayout = findViewById(R.id.refresh_layout)
        rvHouse = findViewById(R.id.rv_house)
        findViewById<ImageView>(R.id.iv_publish)?.setOnClickListener {
            startEditHouse()
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        rvHouse?.layoutManager = LinearLayoutManager(this)
        rvHouse?.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.data[position].status != "4") {
                mAdapter.data[position].guid?.let {
                    startPublishHouseInfoDetailActivity(it)
                }
            }
        }
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPage++
                getData()
            }
        })
        getData()
    }

    private fun getData() {
        // Page and size are sent as strings; a null observable means no request is made and the
        // callbacks below never run.
        val observable = HouseModule.houseList(
            this, mPage.toString(),
            mPageSize.toString()
        )

        observable?.subscribe(object :
            CommonSubscriber<BaseResponse<HomeDataBean>>(this, false, false) {
            override fun onError(msg: String?, code: String?) {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                showCenterToast(msg)
                // Rollback example: load-more moves mPage from 2 to 3, the request fails, and
                // mPage returns to 2. Page 1 is never decremented.
                if (mPage > 1) mPage--
            }

            override fun onSuccess(t: BaseResponse<HomeDataBean>?) {
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // Page 1 replaces the whole list and scrolls to the top; a null or empty content
                // sets the empty view first, and setList then receives that null or empty list.
                if (mPage == 1) {
                    if (t?.data?.content.isNullOrEmpty()) {
                        emptyView?.let {
                            mAdapter.setEmptyView(it)
                        }
                    }
                    mAdapter.setList(t?.data?.content)
                    rvHouse?.scrollToPosition(0)
                } else {
                    // On later pages an empty result marks the end so load-more stops asking;
                    // otherwise the new items are appended after the existing ones.
                    if (t?.data?.content.isNullOrEmpty()) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    } else {
                        mAdapter.addData(t?.data?.content!!)
                    }
                }
            }
        })
    }
}
