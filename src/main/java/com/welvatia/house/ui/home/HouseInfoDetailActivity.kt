/*
 * Shows one house listing. It reads the listing id from the launching intent, requests the listing
 * detail and a list of other houses for that id, and fills a banner, text fields, a horizontal
 * list and a bottom action bar from the replies. bindData stores the HouseBean that the share,
 * claim, contact, same-estate search and viewing callbacks later read, and it picks which buttons
 * appear from the channel value. Scrolling the NestedScrollView fades the title bar and status bar
 * from transparent to white. The follow state is the selected flag of two collect views;
 * postFollow changes it and broadcasts a FollowEvent, and a UserStateChangedEvent reloads both
 * requests.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.data.Constants
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.ClickUtil
import com.bratevo.common.utils.dip2px
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.data.bean.OtherHouseBean
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.event.FollowEvent
import com.welvatia.house.data.event.RefreshTripEvent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.MoreHouseAdapter
import com.welvatia.house.ui.adapter.MultipleTypesAdapter
import com.welvatia.house.ui.dialog.ContactTheOwnerPopView
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.showContactTheOwnerPop
import com.welvatia.house.util.showSeeHousePop
import com.welvatia.house.util.showSharePop
import com.welvatia.house.util.showTrueFalsePop
import com.welvatia.house.util.startClaimHouseActivity
import com.welvatia.house.util.startHouseInfoDetailActivity
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startSearchResultActivity
import com.welvatia.house.util.startShowImageActivity
import com.welvatia.house.util.startSubmitSeeHouseSuccessActivity
import com.welvatia.house.weight.CenteredImageSpan
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HouseInfoDetailActivity : BaseActivity() {
    override val layoutId = R.layout.activity_house_detail
    override val translucentStatus: Boolean = true
    override val darkMode: Boolean = true
    override val useEventBus: Boolean = true
    /**
     * Listing id from the "guid" extra, read on first use. When it is null or empty, getData,
     * getEstateData and postFollow return without sending a request.
     */
    private val mId: String? by lazy {
        intent.getStringExtra("guid")
    }

    /**
     * Adapter for the horizontal list of other houses. It is lazy, so it is created when findView
     * first attaches it and sets its click listener.
     */
    private val mOtherHouseAdapter: MoreHouseAdapter by lazy {
        MoreHouseAdapter()
    }





    private var mFlTitle: FrameLayout? = null
    private var mShadow: View? = null
    private var mTvBack: TextView? = null
    /**
     * Collect view in the title bar. It is shown only once the scroll passes the fade threshold,
     * and it keeps the same selected state as mTvCollection.
     */
    public var mTvTopCollection: TextView? = null
    /**
     * Collect view in the page body. Its selected flag is the follow state that onFollow reads to
     * decide which status to send.
     */
    var mTvCollection: TextView? = null
    private var mTvShare: TextView? = null
    private var mBanner: Banner<ImageTypeBean, MultipleTypesAdapter>? = null
    private var mTvTotalPrice: TextView? = null
    private var mTvArea: TextView? = null
    private var mTvPrice: TextView? = null
    private var mTvPlate: TextView? = null
    private var mTvPropertyRight: TextView? = null
    private var mTvOrientation: TextView? = null
    private var mTvRenovation: TextView? = null
    private var mTvYear: TextView? = null
    private var mTvElevator: TextView? = null
    private var mTvFloor: TextView? = null
    private var mTvVillage: TextView? = null
    private var mIntroduce: TextView? = null
    private var mTvHouseTitle: TextView? = null
    private var mNestedScrollView: NestedScrollView? = null
    private var mTvClaimHouse: TextView? = null
    private var mTvContact: TextView? = null
    private var mTvLookHouse: TextView? = null
    private var mTvHouseSource: TextView? = null
    private var mViewLine: View? = null
    private var mTitleBar: RelativeLayout? = null
    private var mBannerAdapter: MultipleTypesAdapter? = null
    var mRvOtherHouse: RecyclerView? = null
    var mTvSameVillage: TextView? = null
    var mViewLineMore: View? = null
    /**
     * Last listing bound by bindData. It is null until the detail reply arrives, so before then
     * the claim, contact and same-estate actions do nothing and share sends null fields.
     */
    var mHouseBean: HouseBean? = null
    /**
     * Contact popup opened from the contact button. It is kept so that an address picked on
     * another screen can be handed back to it in onActivityResult.
     */
    var mContactTheOwnerPop: ContactTheOwnerPopView? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK are used, so a cancelled pick leaves the popup unchanged.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_SELECT_ADDRESS -> {
                    val searchKeyBean =
                        data?.extras?.getParcelable<SearchKeyBean>("bean")
                    // Nothing happens when no bean came back or when no contact popup has been
                    // opened yet.
                    searchKeyBean?.let { bean ->
                        mContactTheOwnerPop?.setEstateName(bean)
                    }
                }
            }
        }
    }


    override fun initView() {
        //初始化控件

        findView()
        // Pads the title frame by the status bar height so its children start below the status bar
        // area.
        mFlTitle?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // Installs the scroll listener that drives the title bar fade.
        setTitleBar()
        mTvBack?.setOnClickListener {
            finish()
        }
    }

    private var toolbarHeight = 0f
    /**
     * The banner adapter and the banner click handler share this list by reference. bindData
     * clears and refills it before building the adapter.
     */
    private var mImageList: MutableList<ImageTypeBean> = mutableListOf()

    private fun findView() {
        mFlTitle = findViewById(R.id.fl_title)
        mTitleBar = findViewById(R.id.lay_title)
        mShadow = findViewById(R.id.view_shadow)
        mTvBack = findViewById(R.id.tv_back)
        mTvShare = findViewById(R.id.tv_share)
        mBanner = findViewById(R.id.view_banner)
        mTvTotalPrice = findViewById(R.id.tv_total_price)
        mTvArea = findViewById(R.id.tv_area)
        mTvPrice = findViewById(R.id.tv_price)
        mTvPlate = findViewById(R.id.tv_plate)
        mTvPropertyRight = findViewById(R.id.tv_property_right)
        mTvOrientation = findViewById(R.id.tv_orientation)
        mTvRenovation = findViewById(R.id.tv_renovation)
        mTvYear = findViewById(R.id.tv_year)
        mTvElevator = findViewById(R.id.tv_elevator)
        mTvFloor = findViewById(R.id.tv_floor)
        mTvVillage = findViewById(R.id.tv_village)
        mIntroduce = findViewById(R.id.tv_introduce)
        mTvCollection = findViewById(R.id.tv_collection)
        mTvTopCollection = findViewById(R.id.tv_top_collect)
        mTvHouseTitle = findViewById(R.id.tv_house_title)
        mNestedScrollView = findViewById(R.id.ns_content)
        mTvClaimHouse = findViewById(R.id.tv_claim_house)
        mTvContact = findViewById(R.id.tv_contact)
        mTvLookHouse = findViewById(R.id.tv_look_house)
        mTvHouseSource = findViewById(R.id.tv_house_source)
        mViewLine = findViewById(R.id.line_source)
        mRvOtherHouse = findViewById(R.id.rv_more_house)
        mTvSameVillage = findViewById(R.id.tv_same_village)
        mViewLineMore = findViewById(R.id.line_more)
        mRvOtherHouse?.let {
            // Uses a horizontal, non-reversed layout, so the other houses scroll sideways in one
            // row.
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        mRvOtherHouse?.adapter = mOtherHouseAdapter
        //点击查看
        mTvLookHouse?.setOnClickListener {
            // Each member action here is passed as a lambda to judgeUserIsLogged. The viewing
            // request is sent only from the confirm callback of the viewing popup.
            UserProfileData.judgeUserIsLogged(this) {
                this@HouseInfoDetailActivity.showSeeHousePop {
                    postLookHouseData()
                }
            }
        }
        //认领这套房子
        mTvClaimHouse?.setOnClickListener {
            UserProfileData.judgeUserIsLogged(this) {
                // Claiming needs a bound listing, so before the detail reply arrives the tap does
                // nothing.
                mHouseBean?.let { bean -> this@HouseInfoDetailActivity.startClaimHouseActivity(bean) }
            }
        }
        //房源页联系业主
        mTvContact?.setOnClickListener {
            UserProfileData.judgeUserIsLogged(this) {
                // Reassigned on every tap, so onActivityResult always targets the newest popup. It
                // becomes null if no listing is bound yet.
                mContactTheOwnerPop = mHouseBean?.let {
                    this@HouseInfoDetailActivity.showContactTheOwnerPop(it)
                }
            }
        }
        //分享
        mTvShare?.setOnClickListener {
            // The share title, text and image come from the bound listing, and the link is always
            // Constants.SHARE_URL.
            this@HouseInfoDetailActivity.showSharePop(
                mHouseBean?.title,
                mHouseBean?.introduction,
                Constants.SHARE_URL,
                mHouseBean?.image
            )
        }
        mTvSameVillage?.setOnClickListener {
            // Opens a search for the listing's estate name. The tap is skipped when either the
            // listing or its estate name is null.
            mHouseBean?.estateName?.let { estateName ->
                startSearchResultActivity(estateName)
            }
        }
        // The adapter list only ever holds the estate list set in getEstateData. Items with no guid
        // are ignored.
        mOtherHouseAdapter.setOnItemClickListener { _, _, position ->
            val guid = mOtherHouseAdapter.data[position].guid
            guid?.let {
                startHouseInfoDetailActivity(it)
            }
        }
        // Both requests start together once the views and listeners are set, so their replies can
        // arrive in either order. bindData and the estate reply update different views.
        getData()
        getEstateData()
    }

    /**
     * 初始化轮播图
     */
    private fun initBannerData() {
        val context = this
        // Each bind passes a freshly built adapter over the shared mImageList to setAdapter.
        mBannerAdapter = MultipleTypesAdapter(context, mImageList)
        mBanner?.addBannerLifecycleObserver(this)
            ?.setAdapter(mBannerAdapter)
            ?.setIndicator(CircleIndicator(context))
            ?.setOnBannerListener { data, position ->
                startShowImageActivity(mImageList, position)
                LogUtils.d("点击第" + position + "个")
            }
    }

    private fun setTitleBar() {
        // The listener sorts scrollY into three bands measured against height, which is the banner
        // height minus the status bar height. The bands are a transparent band, a fade band
        // covering the last 48.dip2px plus the status bar height before height, and everything
        // past height.
        mNestedScrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            // Assigned in the init block below. That block runs when the listener object is
            // created, before any scroll event can arrive.
            var height: Int
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                mTitleBar?.let {
                    toolbarHeight = it.bottom * 1.5f
                    LogUtils.d("y-->$scrollY")
                    // Worked example: if 258.dip2px is 774, 48.dip2px is 144 and the status bar is
                    // 72, then height is 702 and this band is 0..486. Scrolling within it shows
                    // the white icons, the body collect view, and a transparent title and status
                    // bar.
                    if (scrollY in 0..(height - 48.dip2px - StatusBarUtil.getStatusBarHeight(
                            this@HouseInfoDetailActivity
                        ))
                    ) {
                        mShadow?.visibility = (View.GONE)
                        mTvBack?.setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(R.mipmap.ic_back_white, null),
                            null, null, null
                        )
                        mTvShare?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            resources.getDrawable(R.mipmap.ic_house_share, null),
                            null, null
                        )
                        mTvTopCollection?.visibility = (View.GONE)
                        mTvCollection?.visibility = (View.VISIBLE)
                        mTvShare?.setTextColor(resources.getColor(R.color.white))
                        mTitleBar?.setBackgroundColor(
                            resources.getColor(R.color.color_transparent)
                        )
                        //取消状态栏渐变，设置状态栏透明
                        StatusBarUtil.setStatusBarColor(
                            this@HouseInfoDetailActivity,
                            resources.getColor(R.color.color_transparent)
                        )
                        mTvBack?.alpha = 1.0f
                        mTvShare?.alpha = 1.0f
                    } else if (scrollY > height - 48.dip2px - StatusBarUtil.getStatusBarHeight(
                                this@HouseInfoDetailActivity
                            ) && scrollY <= height) {
                        // With the same numbers, a scroll of 600 gives 600 / 702 ≈ 0.85 and a
                        // colour alpha of 218. The alpha starts near 0.69 at 487 and reaches 1.0
                        // at height, so the fade covers only the upper part of the range.
                        val alpha = scrollY.toFloat() / height
                        LogUtils.d("透明度：$alpha  height:$height")
                        mShadow?.visibility = (View.GONE)
                        mTvBack?.setCompoundDrawablesWithIntrinsicBounds(
                            resources.getDrawable(R.mipmap.ic_back, null),
                            null, null, null
                        )
                        mTvShare?.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            resources.getDrawable(R.mipmap.ic_share_gray, null),
                            null, null
                        )
                        mTvShare?.setTextColor(resources.getColor(R.color.color_text_gray))
                        mTvTopCollection?.visibility = (View.VISIBLE)
                        mTvCollection?.visibility = (View.INVISIBLE)
                        mTvBack?.alpha = alpha
                        mTvShare?.alpha = alpha
                        mTitleBar?.setBackgroundColor(
                            Color.argb(
                                (alpha * 255).toInt(),
                                255, 255, 255
                            )
                        )
                        //状态栏随滑动渐变
                        StatusBarUtil.setStatusBarColor(
                            this@HouseInfoDetailActivity, Color.argb(
                                (alpha * 255).toInt(),
                                255, 255, 255
                            )
                        )
                    } else {
                        // Past height only the shadow changes. The icons, colours and alpha stay
                        // as the previous scroll event left them.
                        mShadow?.visibility = View.VISIBLE
                    }
                }
            }

            init {
                // Computed once when the listener is built, so height does not follow later layout
                // changes.
                val bannerHeight: Int = 258.dip2px
                height = bannerHeight - StatusBarUtil.getStatusBarHeight(this@HouseInfoDetailActivity)
            }
        })
    }

    private fun onFollow() {
        // Selected means followed, so a tap on a followed house sends "0" and otherwise "1". The
        // views change only after the server replies.
        val isFollow = if (mTvCollection?.isSelected == true) "0" else "1"
        postFollow(isFollow)
    }

    /**
     * 获取房源详情数据
     */
    private fun getData() {
        if (mId.isNullOrEmpty()) {
            return
        }
        // The !! holds because the check above returns when mId is null or empty.
        HouseModule.getHouseDetail(this, mId!!)
            .subscribe(object : CommonSubscriber<BaseResponse<HouseBean>>(this, true, false) {
                override fun onSuccess(t: BaseResponse<HouseBean>?) {
                    // A reply without data leaves the page as it was.
                    t?.data?.let { bindData(it) }
                }

                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }
            })
    }


    /**
     * 获取小区周边的房子
     */
    private fun getEstateData() {
        if (mId.isNullOrEmpty()) {
            return
        }

        // Uses the same id as the detail request. The reply is the list shown in the same-estate
        // row.
        HouseModule.getEstateHouse(this, mId!!)
            .subscribe(object : CommonSubscriber<BaseResponse<List<OtherHouseBean>>>(this, true, false) {
                override fun onSuccess(t: BaseResponse<List<OtherHouseBean>>?) {
                    val data = t?.data
                    // A null or empty list hides the heading, divider and row together, so no
                    // empty section stays on screen.
                    if (!data.isNullOrEmpty()) {
                        mViewLineMore?.visibility = View.VISIBLE
                        mTvSameVillage?.visibility = View.VISIBLE
                        mRvOtherHouse?.visibility = View.VISIBLE
                        mOtherHouseAdapter.setList(data)
                    } else {
                        mTvSameVillage?.visibility = View.GONE
                        mRvOtherHouse?.visibility = View.GONE
                        mViewLineMore?.visibility = View.GONE
                    }
                }

                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }
            })
    }

    /**
     * 关注或取消关注
     */
    private fun postFollow(status: String) {
        if (mId.isNullOrEmpty()) {
            return
        }

        HouseModule.followHouse(this, mId!!, status)
            .subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, false, false) {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    // Other screens learn of the change through a FollowEvent carrying the id and
                    // the status sent. It is posted before the local views update.
                    EventBus.getDefault().post(FollowEvent(mId, status))
                    // The branch follows the status sent, "0" to unfollow, so a reply to an earlier
                    // tap cannot flip the state the wrong way.
                    if (status == "0") {
                        showCenterToast("取消关注成功")
                        mTvCollection?.isSelected = false
                        mTvTopCollection?.isSelected = false
                    } else {
                        mTvCollection?.isSelected = true
                        mTvTopCollection?.isSelected = true
                        showCenterToast("关注成功")
                    }
                }

                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }
            })
    }

    /**
     * 立即看
     */
    fun postLookHouseData() {
        // Sends the listing id and a fixed "0", with all other request fields null. The ?. means a
        // null return from postHelpFindHouse sends nothing.
        HouseModule
            .postHelpFindHouse(
                this,
                null,
                null,
                null,
                null,
                null,
                null,
                "0",
                null,
                mId
            )
            ?.subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, true, false) {
                override fun onSuccess(t: BaseResponse<Any>?) {
                    // The trip record is copied from the bound listing, so its fields are null if
                    // no listing was bound.
                    val tripBean = TripBean(
                        isNetwork = "0",
                        totalPrice = mHouseBean?.totalPrice,
                        channel = mHouseBean?.channel,
                        title = mHouseBean?.title,
                        estateName = mHouseBean?.estateName,
                        price = mHouseBean?.price,
                        address = mHouseBean?.address,
                        area = mHouseBean?.area,
                        image = mHouseBean?.image,
                        houseTypeName = mHouseBean?.houseTypeName
                    )
                    tripBean.itemType = TripBean.TYPE_COMMON
                    this@HouseInfoDetailActivity.startSubmitSeeHouseSuccessActivity(
                        tripBean
                    )
                    // RefreshTripEvent is posted before the screen closes, which leaves the
                    // success screen on top.
                    EventBus.getDefault().post(RefreshTripEvent())
                    finish()
                }

                override fun onError(msg: String?, code: String?) {
                    // Error code "3001" offers the recharge screen through a yes/no popup. Any
                    // other error shows the server message in a toast.
                    if (code == "3001") {
                        //看房次数不足
                        this@HouseInfoDetailActivity.showTrueFalsePop(
                            "您的看房次数不足", "取消", "去购买"
                        ) {
                            this@HouseInfoDetailActivity.startRechargeActivity()
                        }
                    } else {
                        showCenterToast(msg)
                    }

                }

            })
    }

    /**
     * 绑定数据
     */
    fun bindData(bean: HouseBean) {
        // Stored first so that every later click reads this listing.
        mHouseBean = bean
        // Channel "2" gets the certified icon and the viewing button. Any other value, null
        // included, gets the online icon, the contact and claim buttons, and the source line
        // further down.
        if (bean.channel == "2") {
            // The leading "x" is a placeholder character covered by the image span at index 0..1,
            // so the title text appears after the icon and a space.
            val builder = SpannableString("x ${bean.title}")
            //设置ImageSpan
            val span = CenteredImageSpan(
                this,
                R.mipmap.ic_house_certified
            )
            //把图片显示在第1位
            builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvHouseTitle?.text = builder
            mTvLookHouse?.visibility = View.VISIBLE
            mTvContact?.visibility = View.GONE
            mTvClaimHouse?.visibility = View.GONE
        } else {
            val builder = SpannableString("x ${bean.title}")
            //设置ImageSpan
            val span = CenteredImageSpan(this, R.mipmap.ic_online_housing)

            //把图片显示在第1位
            builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvHouseTitle?.text = builder
            mTvLookHouse?.visibility = View.GONE
            mTvContact?.visibility = View.VISIBLE
            mTvClaimHouse?.visibility = View.VISIBLE
        }



        //填充图片数据
        mImageList.clear()
        bean.images?.let { mImageList.addAll(it) }
        initBannerData()
        mTvTotalPrice?.text = bean.totalPrice
        mTvArea?.text = "${bean.houseTypeName} (${bean.area}) "
        // Any isFollow other than "0", null included, counts as followed. Both collect views are
        // set to match.
        mTvCollection?.isSelected = bean.isFollow != "0"
        mTvTopCollection?.isSelected = bean.isFollow != "0"
        mTvCollection?.setOnClickListener {

        }
        mTvTopCollection?.setOnClickListener {

        }
        mTvPrice?.text = bean.price
        mTvPlate?.text = bean.county
        mTvPropertyRight?.text = bean.property
        mTvOrientation?.text = bean.orientation
        mTvRenovation?.text = bean.renovation
        mTvYear?.text = bean.buildYear
        mTvElevator?.text = bean.upStructure
        mTvFloor?.text = bean.floor
        mTvVillage?.text = bean.estateName
        mIntroduce?.text = bean.introduction
        //判断房源渠道
        if (bean.channel == "2") {
            mTvHouseSource?.visibility = (View.GONE)
            mViewLine?.visibility = (View.GONE)
        } else {
            mTvHouseSource?.visibility = (View.VISIBLE)
            mViewLine?.visibility = (View.VISIBLE)
            mTvHouseSource?.text = bean.houseChannelSub
        }
        // The working follow listeners are set last, so follow taps act only once a listing is
        // bound. Each tap must pass ClickUtil.canClick before onFollow runs.
        mTvCollection?.setOnClickListener {
            if (ClickUtil.canClick()) {
                onFollow()
            }
        }
        mTvTopCollection?.setOnClickListener {
            if (ClickUtil.canClick()) {
                onFollow()
            }
        }
    }


    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Both login and logout reload the detail and the other-house list, so the follow state
        // and buttons are redrawn from fresh replies. Other states are ignored.
        when (event.state) {
            UserState.Online -> {//上线
                getData()
                getEstateData()
            }

            UserState.Offline -> {//离线
                getData()
                getEstateData()
            }

            else -> {}
        }
    }
}
