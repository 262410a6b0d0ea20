/*
 * Shows a paged list of houses that can be filtered, and fetches it again when a filter, the sort
 * order, pull-to-refresh, load-more or the user's login state changes. Filter choices live in
 * fragment fields. Each popup callback, and the result from the more-filter screen, writes those
 * fields, sets mPage to 1 and calls getList, which reads all of them into one HouseModule request.
 * The response handlers use mPage to choose between replacing the list and appending to it, so
 * mPage must be set before getList is called.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.RegionBean
import com.welvatia.house.data.bean.StreetBean
import com.welvatia.house.data.bean.TypeBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.HomeAdapter
import com.welvatia.house.util.REQUEST_SELECT_CONDITIOINS
import com.welvatia.house.util.showSelectAreaPop
import com.welvatia.house.util.showSelectPricePop
import com.welvatia.house.util.showSelectRegionPop
import com.welvatia.house.util.showSortPop
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startMapActivity
import com.welvatia.house.util.startMoreFilterActivity
import com.welvatia.house.util.startSearchActivity
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_home

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Default city. It is sent with every list request and passed to the region popup, and nothing
     * here changes it.
     */
    private var mCity = "重庆"
    /**
     * One-based page index: at 1 the next response replaces the list, and above 1 it is appended.
     */
    private var mPage = 1
    /**
     * Page size, sent as a string with every request.
     */
    private val mPageSize = 20
    /**
     * mTypeBean is only stored and handed back to the region popup, while mRegionBean and
     * mStreetBean decide the location type and code in getList.
     */
    private var mTypeBean: TypeBean? = null
    private var mRegionBean: RegionBean? = null
    private var mStreetBean: StreetBean? = null
    /**
     * Price and area are kept as "min-max" strings, e.g. min 50 and max 100 give "50-100". The
     * more-filter result can also overwrite them.
     */
    private var mSelectPrice: String? = null
    private var mSelectArea: String? = null
    private var mSelectSort: String? = null
    private var mChannel: String? = null
    /**
     * Each TypeItem filter adds only its type field to the request, and a null filter sends null.
     */
    private var mRenovation: TypeItem? = null
    private var mHouseType: TypeItem? = null//户型
    private var mBuildYear: TypeItem? = null//建造年代
    private var mProperty: TypeItem? = null//产权
    private var mFloor: TypeItem? = null//楼层
    private var mUpStructure: TypeItem? = null//上天结构

    private var tvRegion: TextView?= null
    private var tvPrice: TextView?= null
    private var tvArea: TextView?= null
    private var tvMore: TextView?= null
    private var tvSort: TextView?= null
    private var viewShadow: View? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRvHouse: RecyclerView? = null
    private var mLoading: LoadingDialog? = null
    private var mErrorView: View? = null

    /**
     * Created on first access, which is in initView when it is attached to the RecyclerView.
     */
    private val mAdapter: HomeAdapter by lazy {
        HomeAdapter()
    }

    /**
     * Inflated without a parent, and given to the adapter only when page 1 comes back empty.
     */
    private var mEmptyView: View? = null

    override fun initView(root: View?) {
        tvRegion = root?.findViewById(R.id.tv_region)
        tvPrice = root?.findViewById(R.id.tv_price)
        tvArea = root?.findViewById(R.id.tv_area)
        tvMore = root?.findViewById(R.id.tv_more)
        tvSort = root?.findViewById(R.id.tv_sort)
        viewShadow = root?.findViewById(R.id.view_shadow)
        mRvHouse = root?.findViewById(R.id.rv_house)
        mRefreshLayout = root?.findViewById(R.id.refresh_layout)
        mErrorView = root?.findViewById(R.id.lay_error)

        mEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.empty_common, null)
        mEmptyView?.findViewById<TextView>(R.id.tv_content)?.text = "没有搜索结果"
        mEmptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_search)
        root?.findViewById<TextView>(R.id.tv_search)?.setOnClickListener {
            activity?.let { it.startSearchActivity() }
        }

        root?.findViewById<TextView>(R.id.tv_map)?.setOnClickListener {
            activity?.let { it.startMapActivity() }
        }

        //选择地区
        tvRegion?.setOnClickListener {
            selectRegion()
        }

        //选择均价
        tvPrice?.setOnClickListener {
            selectPrice()
        }

        //选择面积
        tvArea?.setOnClickListener {
            selectArea()
        }

        //选择更多筛选
        tvMore?.setOnClickListener {
            selectMore()
        }

        //选择排序
        tvSort?.setOnClickListener {
            selectSort()
        }

        // Null when the fragment has no context, and every later use is null-safe.
        mLoading = context?.let {
            LoadingDialog(it)
        }
        mRvHouse?.layoutManager = LinearLayoutManager(context)
        mRvHouse?.adapter = mAdapter

        // The clicked row is cast to HouseBean, and a row without a guid opens nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val houseBean = adapter.data[position] as HouseBean
            houseBean.guid?.let {
                activity?.let { it1 -> it1.startHouseInfoDetailActivity(it) }
            }
        }

        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request and rolled back in onError, so a failed
                // load-more asks for the same page on the next attempt.
                mPage += 1
                getList()
            }
        })
    }

    /**
     * Only the first load shows the blocking dialog, and both onSuccess and onError dismiss it.
     */
    override fun initData(mContext: Context?) {
        mLoading?.show()
        refreshData()
    }

    /**
     * Only an OK result for REQUEST_SELECT_CONDITIOINS applies filters. Every listed field is
     * overwritten, so a key missing from the extras clears that filter to null. Region and sort
     * are left unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_CONDITIOINS) {
            //筛选
            mChannel = data?.extras?.getString("channel")
            mSelectPrice = data?.extras?.getString("price")
            mSelectArea = data?.extras?.getString("area")
            mRenovation = data?.extras?.getParcelable<TypeItem>("renovation")
            mHouseType = data?.extras?.getParcelable<TypeItem>("houseType")
            mProperty = data?.extras?.getParcelable<TypeItem>("property")
            mBuildYear = data?.extras?.getParcelable<TypeItem>("buildYear")
            mFloor = data?.extras?.getParcelable<TypeItem>("floor")
            mUpStructure = data?.extras?.getParcelable<TypeItem>("upStructure")
            // The filters changed, so the request restarts at page 1 and its result replaces the
            // list.
            mPage = 1
            getList()
        }
    }

    /**
     * Used by pull-to-refresh, the first load and login-state events, and keeps all current
     * filters.
     */
    private fun refreshData() {
        mPage = 1
        getList()
    }

    //选择地区
    private fun selectRegion() {
        // Marks the tab selected while the popup is open, and the dismiss callback clears it
        // again.
        tvRegion?.isSelected = true
        viewShadow?.let {
            context?.let { context ->
                context.showSelectRegionPop(it, { typeBean, regionBean, streetBean ->
                    mTypeBean = typeBean
                    mRegionBean = regionBean
                    mStreetBean = streetBean

                    mPage = 1
                    getList()
                }, {
                    tvRegion?.isSelected = false
                }, mCity, mTypeBean, mRegionBean, mStreetBean)
            }
        }
    }

    //选择均价
    private fun selectPrice() {
        tvPrice?.isSelected = true
        viewShadow?.let {
            context?.let { context ->
                context.showSelectPricePop(it, {min, max ->
                    if(min != null && max != null) {
                        mSelectPrice = "$min-$max"
                        mPage = 1
                        getList()
                    }
                }, {
                    tvPrice?.isSelected = false
                }, mSelectPrice)
            }
        }
    }

    //选择面积
    private fun selectArea() {
        tvArea?.isSelected = true
        viewShadow?.let {
            context?.let { context ->
                context.showSelectAreaPop(it, {min, max ->
                    if(min != null && max != null) {
                        mSelectArea = "$min-$max"
                        mPage = 1
                        getList()
                    }
                }, {
                    tvArea?.isSelected = false
                }, mSelectArea)
            }
        }
    }

    //更多筛选
    private fun selectMore() {
        // Passes the current values so the filter screen can open with them preselected, and the
        // choices come back through onActivityResult.
        startMoreFilterActivity(mChannel, mSelectPrice, mSelectArea, mRenovation, mHouseType, mProperty, mBuildYear, mFloor, mUpStructure)
    }

    //选择排序
    private fun selectSort() {
        tvSort?.isSelected = true
        viewShadow?.let {
            context?.let { context ->
                context.showSortPop(it, { sort ->
                    mSelectSort = sort
                    mPage = 1
                    getList()
                }, {
                    tvSort?.isSelected = false
                }, mSelectSort)
            }
        }
    }

    private fun getList() {
        // The street takes priority over the region. With both set, the street's type and id are
        // sent, and with only a region, the region's are sent. With no region, both stay null even
        // if a street is stored.
        var type: String? = null
        var code: String? = null
        if (mStreetBean != null && mRegionBean != null) {
            type = mStreetBean?.type
            code = mStreetBean?.id
        } else if (mStreetBean == null && mRegionBean != null) {
            type = mRegionBean?.type
            code = mRegionBean?.id
        }

        // Arguments are passed by position as strings or null, so their order must match
        // HouseModule.getHouseList. If the call returns null, nothing is subscribed and no request
        // runs.
        HouseModule.getHouseList(context, mPageSize.toString(), mPage.toString(), mSelectArea,
            mBuildYear?.type, mChannel, mFloor?.type, mHouseType?.type, mSelectPrice, mProperty?.type,
            mRenovation?.type, mSelectSort, mUpStructure?.type, mCity, type, code)?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean>>(
            context,
            false,
            false
        ) {
            override fun onSuccess(t: BaseResponse<HomeDataBean>?) {
                mLoading?.dismiss()
                // Both finish calls run whichever gesture started the request, so one handler
                // serves both refresh and load-more.
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // A successful response hides an error view shown by an earlier failure.
                mErrorView?.visibility = View.GONE
                mRvHouse?.visibility = View.VISIBLE
                if (mPage == 1) {
                    val list = t?.data?.content
                    // The empty view is set before setList, so an empty page 1 shows the empty
                    // search state.
                    if (list == null || list.isEmpty()) {
                        mEmptyView?.let { mAdapter.setEmptyView(it) }
                    }
                    mAdapter.setList(list)
                    // Scrolls to the top so a new filter result starts at its first item.
                    mRvHouse?.scrollToPosition(0)
                } else {
                    t?.data?.content?.let { mAdapter.addData(it) }
                    val list = t?.data?.content
                    // A missing or empty appended page tells the refresh layout that there is no
                    // more data to load.
                    if (list == null || list.isEmpty()) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            override fun onError(msg: String?, code: String?) {
                mLoading?.dismiss()
                mRefreshLayout?.finishRefresh()
                mRefreshLayout?.finishLoadMore()
                // The full-screen error view replaces the list only for page 1 with code "1002".
                // Any other failure shows a toast and keeps the current list.
                if(mPage == 1 && code == "1002") {
                    mErrorView?.visibility = View.VISIBLE
                    mRvHouse?.visibility = View.GONE
                } else {
                    showCenterToast(msg)
                }
                // Never goes below 1, so a failed first page leaves mPage at 1.
                if (mPage > 1) mPage -= 1
            }
        })
    }

    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Online and Offline both reload from page 1 with the current filters, and other states
        // are ignored.
        when (event.state) {
            UserState.Online,
            UserState.Offline -> {
                refreshData()
            }
            else -> {}
        }
    }
}
