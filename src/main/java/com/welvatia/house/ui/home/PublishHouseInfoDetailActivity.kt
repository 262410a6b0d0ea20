/*
 * Shows the detail page for one house listing. The listing's "guid" extra is fetched through
 * HouseModule, and bindData then fills the text fields, the photo banner and the buttons. findView
 * looks up every view, wires the claim and share clicks, and starts the fetch. initView then sets
 * up the scroll-driven title bar and creates the banner adapter. mImageList is shared by the
 * adapter, the banner click handler and bindData, so the banner shows whatever bindData appended.
 * The video player is paused, resumed and released with the activity lifecycle.
 */
package com.welvatia.house.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import com.bratevo.common.data.Constants
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.dip2px
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.MultipleTypesAdapter
import com.welvatia.house.ui.dialog.ContactTheOwnerPopView
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.callPhoneStr
import com.welvatia.house.util.showCallPop
import com.welvatia.house.util.showSharePop
import com.welvatia.house.util.startClaimHouseActivity
import com.welvatia.house.util.startShowImageActivity
import com.welvatia.house.weight.CenteredImageSpan
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class PublishHouseInfoDetailActivity : BaseActivity() {

    /**
     * The "guid" extra is read once, on first access from getData. A null or empty value stops the
     * request, so the page keeps its layout defaults.
     */
    private val mId by lazy {
        intent.getStringExtra("guid")
    }

    private var mContactTheOwnerPop: ContactTheOwnerPopView? = null

    /**
     * This one list instance is handed to MultipleTypesAdapter and to the image viewer. bindData
     * must add to it in place rather than replace it, or the adapter would keep showing the old
     * list.
     */
    private val mImageList = mutableListOf<ImageTypeBean>()

    override val layoutId: Int = R.layout.activity_publish_house_detail

    /**
     * 状态栏是否透明
     */
    override val translucentStatus: Boolean = true

    /**
     * 是否黑色模式 即黑色文字图标
     */
    override val darkMode: Boolean = true

    private var mTvBack: TextView? = null
    private var mTitleBar: RelativeLayout? = null
    private var mBanner: Banner<ImageTypeBean, MultipleTypesAdapter>? = null
    // 适配器
    private var mBannerAdapter: MultipleTypesAdapter? = null
    private var mIntroduce: TextView? = null
    private var mShadow: View? = null
    private var mFlTitle: FrameLayout? = null
    private var toolbarHeight: Float = 0F

    /**
     * 房源整体信息星期 卫 平 阳 等多个信息
     */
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

    private var mTvHouseSource: TextView? = null
    private var mViewLine: View? = null

    /**
     * 联系方式布局（底部固定）
     */
    private var mLayButton: ConstraintLayout? = null
    private var mTvUpdate: TextView? = null

    /**
     * 分享按钮
     */
    private var mTvShare: TextView? = null
    /**
     * This stays null until a detail response arrives. The claim click does nothing while it is
     * null, and the share click passes null fields.
     */
    private var mHouseBean: HouseBean? = null

    /**
     * 当前播放的view
     */
    private var player: StandardGSYVideoPlayer? = null

    /**
     * 房源标题名称
     */
    private var mTvHouseTitle: TextView? = null

    /**
     * 滚动控件
     */
    private var mNestedScrollView: NestedScrollView? = null

    /**
     * 认领与看房
     */
    private var mTvLookHouse: TextView? = null

    private var mTvClaimHouse: TextView? = null

    /**
     * findView runs first because every later step reads the view fields it sets. findView also
     * calls getData, so the request is already issued before initBannerData creates the adapter.
     */
    override fun initView() {
        findView()

        // Top padding equal to the status bar height keeps the title row below the translucent
        // status bar.
        mFlTitle?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        mTvBack?.setOnClickListener { finish() }

        // 设置监听滚动
        setTitleBar()
        // The update button is hidden for self-sale users. bindData applies the same check to the
        // claim button.
        if (UserProfileData.isSaleSelf()) {
            mTvUpdate?.visibility = View.GONE
        } else {
            mTvUpdate?.visibility = View.VISIBLE
        }
        // 给banner 填充数据
        initBannerData()
    }


    /**
     * Besides looking up views, this wires the claim and share clicks and ends by starting the
     * network request.
     */
    private fun findView() {
        /// 顶部标题栏等布局
        mFlTitle = findViewById<FrameLayout>(R.id.fl_title)
        mTitleBar = findViewById<RelativeLayout>(R.id.lay_title)
        mShadow = findViewById<View>(R.id.view_shadow)
        mTvBack = findViewById<TextView>(R.id.tv_back)
        mTvShare = findViewById<TextView>(R.id.tv_share)


        /// 房源照片 banner
        mBanner = findViewById<Banner<ImageTypeBean, MultipleTypesAdapter>>(R.id.banner)




        // 房源价格等控件
        mTvTotalPrice = findViewById<TextView>(R.id.tv_total_price)
        mTvArea = findViewById<TextView>(R.id.tv_area)
        mTvPrice = findViewById<TextView>(R.id.tv_price)


        mTvPlate = findViewById<TextView>(R.id.tv_plate)
        mTvPropertyRight = findViewById<TextView>(R.id.tv_property_right)

        mTvOrientation = findViewById<TextView>(R.id.tv_orientation)
        mTvRenovation = findViewById<TextView>(R.id.tv_renovation)
        mTvYear = findViewById<TextView>(R.id.tv_year)

        mTvElevator = findViewById<TextView>(R.id.tv_elevator)
        mTvFloor = findViewById<TextView>(R.id.tv_floor)
        mTvVillage = findViewById<TextView>(R.id.tv_village)

        mIntroduce = findViewById<TextView>(R.id.tv_introduce)

        mTvHouseTitle = findViewById<TextView>(R.id.tv_house_title)
        mNestedScrollView = findViewById<NestedScrollView>(R.id.ns_content)

        mTvClaimHouse = findViewById<TextView>(R.id.tv_claim_house)
        mTvLookHouse = findViewById<TextView>(R.id.tv_look_house)

        mTvHouseSource = findViewById<TextView>(R.id.tv_house_source)

        mViewLine = findViewById<View>(R.id.line_source)

        mLayButton = findViewById<ConstraintLayout>(R.id.lay_button)

        mTvUpdate = findViewById<TextView>(R.id.tv_update)

        mTvClaimHouse?.setOnClickListener {
            // 跳转至认领房源页面
            mHouseBean?.let { startClaimHouseActivity(it) }
        }

        // The share text, description and image come from the loaded listing. The link is always
        // the fixed Constants.SHARE_URL.
        mTvShare?.setOnClickListener {
            // 分享内容 待定
            showSharePop(
                mHouseBean?.title,
                mHouseBean?.introduction,
                Constants.SHARE_URL,
                mHouseBean?.image
            )
        }

        getData()
    }

    /**
     * The banner is built over mImageList, so it starts empty and fills in when bindData adds
     * images and notifies the adapter. A tap opens the image viewer on the full list at the tapped
     * index.
     */
    private fun initBannerData() {
        // 房源照片的适配器
        mBannerAdapter = MultipleTypesAdapter(this, mImageList)
        // Each call in the chain uses ?., so if the banner view is missing, no adapter, indicator
        // or listener is attached.
        mBanner?.addBannerLifecycleObserver(this)?.setAdapter(mBannerAdapter)
            ?.setIndicator(CircleIndicator(this))
            ?.setOnBannerListener { _, position ->
                startShowImageActivity(mImageList, position)
                LogUtils.d("点击第${position}个")
            }
    }

    /**
     * 状态栏渐变
     */
    private fun setTitleBar() {
        // The scroll range is split into three bands. From the top to 48dp above height, the bar
        // is transparent with white icons. From there up to height, it fades toward white. Past
        // height, only the shadow is shown, and the colours and alpha keep whatever the last band
        // set. A negative scrollY also falls into the last branch.
        mNestedScrollView?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            private var height: Int =
                0

            // The threshold is computed once, when the listener is created. Example: with dip2px
            // scaling by a density of 2 and an 48px status bar, height is 516 - 48 = 468, and the
            // fade band then starts at 468 - 96 - 48 = 324.
            init {
                height =
                    258.dip2px - StatusBarUtil.getStatusBarHeight(
                        this@PublishHouseInfoDetailActivity
                    )
            }

            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The local copy shadows the field, so the rest of the callback uses a non-null
                // title bar. Scrolling does nothing if the view is absent.
                val mTitleBar = mTitleBar ?: return
                toolbarHeight = mTitleBar.bottom.toFloat() * 1.5f
                LogUtils.d("y-->$scrollY")
                // The 48dp and status-bar offsets are recomputed on every scroll event and matched
                // against the same expression in the next branch, so the two bands meet without a
                // gap.
                if (scrollY >= 0 && scrollY <= height - 48.dip2px - StatusBarUtil.getStatusBarHeight(
                        this@PublishHouseInfoDetailActivity
                    )) {
                    // 标题栏完全透明
                    // 隐藏暗影
                    mShadow?.visibility = View.GONE
                    // 返回箭头变成白色
                    mTvBack?.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.mipmap.ic_back_white, null), null, null, null
                    )
                    mTvShare?.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.mipmap.ic_house_share, null), null, null
                    )
                    mTvShare?.setTextColor(resources.getColor(R.color.white))
                    mTitleBar.setBackgroundColor(resources.getColor(R.color.color_transparent))
                    StatusBarUtil.setStatusBarColor(this@PublishHouseInfoDetailActivity, resources.getColor(R.color.color_transparent))
                    mTvBack?.alpha = 1f
                    mTvShare?.alpha = 1f
                } else if (scrollY > height - 48.dip2px - StatusBarUtil.getStatusBarHeight(
                        this@PublishHouseInfoDetailActivity
                    ) && scrollY <= height) {
                    // alpha is not rescaled to this band, so the fade starts near 486/702, about 0.69
                    // alpha, and only reaches 1 at scrollY == height. It never goes above 1
                    // because this branch stops at height.
                    val alpha = scrollY.toFloat() / height
                    LogUtils.d("透明度：" + alpha + "  height:" + height)
                    // 隐藏暗影
                    mShadow?.visibility = View.GONE
                    // 返回箭头变回原样
                    mTvBack?.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.mipmap.ic_back, null), null, null, null)
                    mTvShare?.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.mipmap.ic_share_gray, null), null, null)
                    mTvShare?.setTextColor(resources.getColor(R.color.color_text_gray))
                    // Using the same alpha for the icons and the background makes them fade in
                    // together. Example: with height 468, a scrollY of 400 gives alpha ≈ 0.85,
                    // which is a background alpha of 217.
                    mTvBack?.alpha = alpha
                    mTvShare?.alpha = alpha
                    // The value (alpha * 255) stays in 0..255 because alpha <= 1 in this branch.
                    mTitleBar.setBackgroundColor(Color.argb((alpha * 255).toInt(), 255, 255, 255))
                    // The status bar gets the same white as the title bar, so the two read as one
                    // strip.
                    StatusBarUtil.setStatusBarColor(this@PublishHouseInfoDetailActivity, Color.argb((alpha * 255).toInt(), 255, 255, 255))
                } else {
                    // 标题栏完全不透明
                    // 显示阴影
                    mShadow?.visibility = View.VISIBLE
                }
            }
        })

    }


    /**
     * The subscriber shows a toast on error. A success with a null response or null data binds
     * nothing.
     */
    private fun getData() {
        if (mId.isNullOrEmpty()) return
        HouseModule.getHouseDetail(this, mId!!)
            .subscribe(object : CommonSubscriber<BaseResponse<HouseBean>>(this, true, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<HouseBean>?) {
                    val bean = t?.data ?: return
                    bindData(bean)
                }
            })
    }

    /**
     *  给界面信息赋值
     */
    @SuppressLint("SetTextI18n")
    internal fun bindData(bean: HouseBean) {
        // The bean is kept for the claim and share clicks, which read it later.
        mHouseBean = bean
        // Channel "2" marks a certified listing. Both branches prefix the title with a placeholder
        // character at index 0. The span over 0..1 then draws the channel icon in its place, so a
        // title "A" renders as an icon, a space and "A".
        if ("2" == bean.channel) {
            //认证房源
            val string = SpannableString("x ${bean.title}")
            val span =
                CenteredImageSpan(
                    this,
                    R.mipmap.ic_house_certified
                )
            string.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvHouseTitle?.text = string
            mTvLookHouse?.visibility = View.VISIBLE
            mTvClaimHouse?.visibility = View.GONE
        } else {
            //网络房源
            val string = SpannableString("x ${bean.title}")
            val span =
                CenteredImageSpan(
                    this,
                    R.mipmap.ic_online_housing
                )
            string.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvHouseTitle?.text = string
            mTvLookHouse?.visibility = View.GONE
            // For non-certified listings, the claim button appears only when the user is not
            // self-sale.
            if (UserProfileData.isSaleSelf()) {
                mTvClaimHouse?.visibility=View.GONE
            }else{
                mTvClaimHouse?.visibility=View.VISIBLE
            }
        }
        // If images is null, the shared list is left as it was. Otherwise the images are appended
        // after any entries it already holds.
        bean.images?.let { mImageList.addAll(it) }
        // The adapter holds mImageList itself, so it has to be notified to redraw after the
        // append.
        mBannerAdapter?.notifyDataSetChanged()
        mTvTotalPrice?.text = bean.totalPrice
        // The house type and area are joined as "type (area) " with a trailing space. For example,
        // "T" and "90" give "T (90) ".
        mTvArea?.text = "${bean.houseTypeName} (${bean.area}) "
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

        // The source row and its divider appear only for non-certified listings, showing
        // houseChannelSub.
        if ("2" == bean.channel) {
            mTvHouseSource?.visibility = View.GONE
            mViewLine?.visibility = View.GONE
        } else {
            mTvHouseSource?.visibility = View.VISIBLE
            mViewLine?.visibility = View.VISIBLE
            mTvHouseSource?.text = bean.houseChannelSub
        }
        // Both the contact row and the update button dial salePhone. The row dials directly, while
        // the update button first shows a call popup and dials from its callback. A null phone
        // does nothing either way.
        findViewById<LinearLayout>(R.id.lay_contact).setOnClickListener {
            bean.salePhone?.let { it1 -> callPhoneStr(it1) }
        }
        mTvUpdate?.setOnClickListener {
            showCallPop {
                bean.salePhone?.let { it1 -> callPhoneStr(it1) }
            }
        }

    }


    /**
     * player is null-safe here, so pause and resume do nothing while no player is set.
     */
    override fun onPause() {
        super.onPause()
        player?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by GSYVideoManager, not only the player field.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // The player's callbacks are cleared before the activity finishes on back.
        player?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

    /**
     * Only an OK result for REQUEST_SELECT_ADDRESS is handled. Its "bean" parcelable is passed to
     * the contact popup, if both exist.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_ADDRESS) {
                val bundle = data?.extras
                val bean = bundle?.getParcelable<SearchKeyBean>("bean")
                if (bean != null) {
                    mContactTheOwnerPop?.setEstateName(bean)
                }
            }
        }
    }

}
