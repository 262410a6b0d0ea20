/*
 * Shows a paged list of houses matching a search key taken from the launching intent, narrowed by
 * region, price, area, sort and extra filters. Each filter picker stores its choice in a field,
 * resets mPage to 1 and calls getList. getList sends every stored filter, the page and the page
 * size to HouseModule.getHouseList. Its callbacks replace the list for page 1 or append for later
 * pages, and switch the error view, empty view and no-more-data footer. Filters chosen on the
 * separate more-filter screen come back through onActivityResult and start the same reload.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HomeDataBean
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
import com.welvatia.house.util.startHelpFindHouseActivity
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startMoreFilterActivity
import com.welvatia.house.util.startSearchActivity

class SearchResultActivity : BaseActivity() {
    /**
     * Created on first use; initView attaches it to the RecyclerView and getList fills it.
     */
    val mAdapter: HomeAdapter by lazy { HomeAdapter() }
    /**
     * Read once from the "key" extra and sent with every request; null when the extra is absent.
     */
    private val mKey: String? by lazy { intent.getStringExtra("key") }
    private var tvRegion: TextView? = null
    private var tvPrice: TextView? = null
    private var tvArea: TextView? = null
    private var tvMore: TextView? = null
    private var tvSort: TextView? = null
    private var viewShadow: View? = null
    var mRvHouse: RecyclerView? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    /**
     * Every filter change sets this back to 1, so the next response replaces the list rather than
     * being appended to it.
     */
    var mPage = 1// 当前页
    private var mPageSize = 20 // 每页个数
    /**
     * Price and area pickers store their range as "min-max", so min 100 and max 200 become
     * "100-200"; the same string is handed back to the picker as its current selection.
     */
    private var mSelectPrice: String? = null// 价格
    private var mSelectArea: String? = null// 面积
    private var mSelectSort: String? = null// 排序
    /**
     * getList turns these three region fields into the type and typeId request arguments.
     */
    private var mTypeBean: TypeBean? = null// 选择的类型
    private var mRegionBean: RegionBean? = null//行政区
    private var mStreetBean: StreetBean? = null// 板块
    private var mChannel: String? = null// 渠道
    /**
     * Only the type property of each TypeItem filter is sent in the request.
     */
    private var mRenovation: TypeItem? = null//装修
    private var mHouseType: TypeItem? = null//户型
    private var mProperty: TypeItem? = null//类别
    private var mBuildYear: TypeItem? = null//楼龄
    private var mFloor: TypeItem? = null//楼层
    private var mUpStructure: TypeItem? = null
    private var tvSearch: TextView? = null
    /**
     * Sent with every request and passed to the region picker.
     */
    private var city = "重庆"
    var mLoading: LoadingDialog? = null
    var mErrorView: View? = null
    var mEmptyView: View? = null
    override val layoutId = R.layout.activity_search_result

    override fun initView() {
        tvRegion = findViewById(R.id.tv_region)
        tvPrice = findViewById(R.id.tv_price)
        tvArea = findViewById(R.id.tv_area)
        tvMore = findViewById(R.id.tv_more)
        tvSort = findViewById(R.id.tv_sort)
        viewShadow = findViewById(R.id.view_shadow)
        mRvHouse = findViewById(R.id.rv_house)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        tvSearch = findViewById(R.id.tv_search)
        mErrorView = findViewById(R.id.lay_error)
        mLoading = LoadingDialog(this)
        // Inflated without a parent; it is attached to the adapter only when a first page comes
        // back empty.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_common, null)
        mEmptyView?.findViewById<TextView>(R.id.tv_content)?.text = "没有搜索结果"
        mEmptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_search)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_not_find).setOnClickListener {
            // The help-find-house screen opens only through the login check's callback.
            UserProfileData.judgeUserIsLogged(this) {
                startHelpFindHouseActivity()
            }
        }
        tvSearch?.setOnClickListener {
            // Reopens the search screen with the current key and closes this one, so it is not
            // left underneath.
            startSearchActivity(mKey)
            finish()
        }
        tvRegion?.setOnClickListener {
            selectRegion()
        }
        tvPrice?.setOnClickListener {
            selectPrice()
        }
        tvArea?.setOnClickListener {
            selectArea()
        }
        tvMore?.setOnClickListener {
            selectMore()
        }
        tvSort?.setOnClickListener {
            selectSort()
        }
        mRvHouse?.layoutManager = LinearLayoutManager(this)
        mRvHouse?.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, view, pos ->
            val guid = mAdapter.data[pos].guid
            // Tapping an item without a guid does nothing.
            if (guid != null) {
                startHouseInfoDetailActivity(guid)
            }
        }
        // The pull-to-refresh gesture is turned off here, so paging is driven by load-more.
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                getList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page counter moves forward before the request and is rolled back on
                // failure, so a failed load-more asks for the same page again.
                mPage++
                getList()
            }
        })
        tvSearch?.setText(mKey)
        // The loading dialog shown for the first load is dismissed in both the success and the
        // error callback.
        mLoading?.show()
        mPage = 1
        getList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the more-filter request is applied. All nine fields are
        // overwritten, so an extra missing from the result clears that filter. Region and sort are
        // kept.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_CONDITIOINS) {
            mChannel = data?.extras?.getString("channel")
            mSelectPrice = data?.extras?.getString("price")
            mSelectArea = data?.extras?.getString("area")
            mRenovation = data?.extras?.getParcelable<TypeItem>("renovation")
            mHouseType = data?.extras?.getParcelable<TypeItem>("houseType")
            mProperty = data?.extras?.getParcelable<TypeItem>("property")
            mBuildYear = data?.extras?.getParcelable<TypeItem>("buildYear")
            mFloor = data?.extras?.getParcelable<TypeItem>("floor")
            mUpStructure = data?.extras?.getParcelable<TypeItem>("upStructure")
            mPage = 1
            getList()
        }
    }

    private fun selectRegion() {
        // The tab stays highlighted while the popup is open, and the dismiss callback clears it.
        tvRegion?.isSelected = true
        viewShadow?.let {
            // The popup gets the city and the current triple so it can preselect them. The chosen
            // triple replaces all three fields, even null ones.
            showSelectRegionPop(it, { typeBean, regionBean, streetBean ->
                mTypeBean = typeBean
                mRegionBean = regionBean
                mStreetBean = streetBean
                mPage = 1
                getList()
            }, {
                tvRegion?.isSelected = false
            }, city, mTypeBean, mRegionBean, mStreetBean)
        }
    }

    private fun selectPrice() {
        tvPrice?.isSelected = true
        viewShadow?.let {
            showSelectPricePop(it, { min, max ->
                if (min != null && max != null) {
                    mSelectPrice = "$min-$max"
                    mPage = 1
                    getList()
                }
            }, {
                tvPrice?.isSelected = false
            }, mSelectPrice)
        }
    }

    private fun selectArea() {
        tvArea?.isSelected = true
        viewShadow?.let {
            showSelectAreaPop(it, { min, max ->
                if (min != null && max != null) {
                    mSelectArea = "$min-$max"
                    mPage = 1
                    getList()
                }
            }, {
                tvArea?.isSelected = false
            }, mSelectArea)
        }
    }

    private fun selectMore() {
        // Passes the current values so the filter screen starts from them; onActivityResult reads
        // its answer.
        startMoreFilterActivity(
            mChannel,
            mSelectPrice,
            mSelectArea,
            mRenovation,
            mHouseType,
            mProperty,
            mBuildYear,
            mFloor,
            mUpStructure
        )
    }

    private fun selectSort() {
        tvSort?.isSelected = true
        viewShadow?.let {
            // The chosen sort is stored and reloaded without any check, so a null sort clears
            // sorting.
            showSortPop(it, { sort ->
                mSelectSort = sort
                mPage = 1
                getList()
            }, {
                tvSort?.isSelected = false
            }, mSelectSort)
        }
    }

    private fun getList() {
        var type: String? = null// 区/街道类型
        var typeId: String? = null// 区/街道id
        // A street takes precedence over its region: with both set, the street's type and id are
        // sent. With only a region, the region's are sent. With no region, no location is sent,
        // even if a street is set.
        if (mStreetBean != null && mRegionBean != null) {
            type = mStreetBean?.type
            typeId = mStreetBean?.id
        } else if (mStreetBean == null && mRegionBean != null) {
            type = mRegionBean?.type
            typeId = mRegionBean?.id
        }
        // Arguments are positional and must follow getHouseList's parameter order. Page and size
        // go as strings, so page 3 becomes "3". If the call returns null, nothing is subscribed
        // and neither callback runs.
        HouseModule.getHouseList(
            this,
            mPageSize.toString(),
            mPage.toString(),
            mSelectArea,
            mBuildYear?.type,
            mChannel,
            mFloor?.type,
            mHouseType?.type,
            mSelectPrice,
            mProperty?.type,
            mRenovation?.type,
            mSelectSort,
            mUpStructure?.type,
            city,
            type,
            typeId,
            mKey
        )?.subscribe(
            object : CommonSubscriber<BaseResponse<HomeDataBean>?>(this, false, false) {
                override fun onError(msg: String, code: String?) {
                    mLoading?.dismiss()
                    // Both finish calls run whatever started the request, since neither gesture is
                    // tracked.
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    // A first-page failure with code "1002" swaps the list for the error view. Any
                    // other failure, or a failure on a later page, only shows a toast and keeps
                    // the current list.
                    if (mPage == 1 && code == "1002") {
                        mErrorView?.visibility = View.VISIBLE
                        mRvHouse?.visibility = View.GONE
                    } else {
                        showCenterToast(msg)
                    }
                    // Page 1 is never decremented, so the counter stays at 1 or above.
                    if (mPage > 1) mPage--
                }

                override fun onSuccess(info: BaseResponse<HomeDataBean>?) {
                    mLoading?.dismiss()
                    mRefreshLayout?.finishRefresh()
                    mRefreshLayout?.finishLoadMore()
                    // Every success hides the error view, so a later filter change recovers from
                    // the error screen.
                    mErrorView?.visibility = View.GONE
                    mRvHouse?.visibility = View.VISIBLE
                    if (mPage == 1) {
                        // The empty view is set only for an empty first page, and setList with
                        // null or empty content then shows it.
                        if (info?.data?.content.isNullOrEmpty()) {
                            mEmptyView?.let {
                                mAdapter.setEmptyView(it)
                            }
                        }
                        mAdapter.setList(info?.data?.content)
                        // Jumps back to the top so a new filter result is seen from its first
                        // item.
                        mRvHouse?.scrollToPosition(0)
                    } else {
                        info?.data?.content?.let {
                            mAdapter.addData(it)
                        }
                        // Only an empty page ends paging. A short page, such as 7 of 20 items,
                        // still allows another load-more, which then returns empty and shows the
                        // no-more-data footer with mPage left at that page.
                        if (info?.data?.content.isNullOrEmpty()) {
                            mRefreshLayout?.finishLoadMoreWithNoMoreData()
                        }
                    }
                }
            })
    }
}
