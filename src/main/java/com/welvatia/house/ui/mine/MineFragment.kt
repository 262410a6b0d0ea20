/*
 * The "mine" screen. initView wires every entry, the banner and the task list once. refreshData
 * chooses between showing the cached user and fetching the user, coupon count and tasks, or
 * showing the signed-out header. The banner is fetched in both cases. refreshData runs on resume
 * while visible, whenever the fragment is shown, and on each UserStateChangedEvent. Every request
 * uses a CommonSubscriber with no loading dialog and no toast, so most failures pass silently.
 */
package com.welvatia.house.ui.mine

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.data.Constants
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.loadHeadImg
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.MineBannerBean
import com.welvatia.house.data.bean.TaskBean
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.ui.adapter.MineBannerAdapter
import com.welvatia.house.ui.adapter.MineTaskAdapter
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.showSharePop
import com.welvatia.house.util.startBrowsingHistoryActivity
import com.welvatia.house.util.startCouponsActivity
import com.welvatia.house.util.startEditBankAccountActivity
import com.welvatia.house.util.startFeedBackActivity
import com.welvatia.house.util.startInvateListActivity
import com.welvatia.house.util.startLogin
import com.welvatia.house.util.startMarket
import com.welvatia.house.util.startMessageActivity
import com.welvatia.house.util.startPublishHouseActivity
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startServiceDescriptionActivity
import com.welvatia.house.util.startSettingActivity
import com.welvatia.house.util.startWebViewActivity
import com.welvatia.house.weight.MineTextView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import org.greenrobot.eventbus.Subscribe

/**
 * 我的：用户信息、优惠券与看房次数、banner、任务列表和各功能入口。
 * 未登录时头部显示登录入口，需要登录的入口先去登录。
 * 页面以show/hide切换，所以在显示和回到前台时刷新数据。
 */
class MineFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_mine

    private var mIvHead: ImageView? = null
    private var mTvName: TextView? = null
    private var mTvPhone: TextView? = null
    private var mMtvCoupons: MineTextView? = null
    private var mMtvLookNum: MineTextView? = null
    private var mBanner: Banner<MineBannerBean, MineBannerAdapter>? = null
    private var mLayTask: View? = null
    private var mRvTask: RecyclerView? = null
    /**
     * Handed to the banner adapter once. Later data arrives through mBanner.setDatas rather than
     * through this list.
     */
    private val mBannerList = mutableListOf<MineBannerBean>()
    /**
     * Lazy because mActivity is needed and is first used in initView.
     */
    private val mTaskAdapter by lazy { MineTaskAdapter(mActivity) }

    /**
     * Registers this fragment for the UserStateChangedEvent handler below.
     */
    override fun useEventBus() = true

    override fun initView(view: View?) {
        // A null view leaves every field null, and the later ?. calls then do nothing.
        view ?: return
        mIvHead = view.findViewById(R.id.iv_head)
        mTvName = view.findViewById(R.id.tv_name)
        mTvPhone = view.findViewById(R.id.tv_phone)
        mMtvCoupons = view.findViewById(R.id.mtv_coupons)
        mMtvLookNum = view.findViewById(R.id.mtv_look_num)
        mBanner = view.findViewById(R.id.banner)
        mLayTask = view.findViewById(R.id.lay_task)
        mRvTask = view.findViewById(R.id.rv_task)

        mMtvCoupons?.setTopText("优惠券")
        mMtvLookNum?.setTopText("可看房次数")

        // Tapping the header only matters when signed out. A signed-in tap does nothing.
        view.findViewById<View>(R.id.lay_user).setOnClickListener {
            if (!UserProfileData.isLogin()) mActivity.startLogin()
        }
        view.findViewById<View>(R.id.tv_setting).setOnClickListener { mActivity.startSettingActivity() }
        // Entries wrapped in ifLogin send a signed-out user to login. Settings, service and share
        // below work without login.
        view.findViewById<View>(R.id.tv_message).setOnClickListener { ifLogin { mActivity.startMessageActivity() } }
        mMtvCoupons?.setOnClickListener { ifLogin { mActivity.startCouponsActivity() } }
        mMtvLookNum?.setOnClickListener { ifLogin { mActivity.startRechargeActivity() } }
        view.findViewById<View>(R.id.tv_publish).setOnClickListener { ifLogin { mActivity.startPublishHouseActivity() } }
        view.findViewById<View>(R.id.tv_history).setOnClickListener { ifLogin { mActivity.startBrowsingHistoryActivity() } }
        view.findViewById<View>(R.id.tv_invite).setOnClickListener { ifLogin { mActivity.startInvateListActivity() } }
        view.findViewById<View>(R.id.tv_recharge).setOnClickListener { ifLogin { mActivity.startRechargeActivity() } }
        view.findViewById<View>(R.id.tv_feedback).setOnClickListener { ifLogin { mActivity.startFeedBackActivity() } }
        view.findViewById<View>(R.id.tv_service).setOnClickListener { mActivity.startServiceDescriptionActivity() }
        view.findViewById<View>(R.id.tv_share).setOnClickListener { share() }

        // The lifecycle observer lets the banner follow this fragment's lifecycle.
        mBanner?.addBannerLifecycleObserver(this)
            ?.setAdapter(MineBannerAdapter(mActivity, mBannerList))
            ?.setIndicator(CircleIndicator(mActivity))
            ?.setOnBannerListener { data, _ ->
                // 有链接的banner打开网页
                val bean = data as? MineBannerBean
                // A banner with no url, or an empty one, does nothing on tap. The title falls back
                // to an empty string.
                val url = bean?.url
                if (!url.isNullOrEmpty()) {
                    mActivity.startWebViewActivity(url, bean.title ?: "")
                }
            }

        mRvTask?.layoutManager = LinearLayoutManager(mActivity)
        // Nested scrolling is turned off so the task list scrolls with the outer page instead of
        // by itself.
        mRvTask?.isNestedScrollingEnabled = false
        mRvTask?.adapter = mTaskAdapter
        mTaskAdapter.addChildClickViewIds(R.id.tv_sure)
        // Only the tv_sure button inside a task row is clickable. The row position indexes the
        // adapter's current data.
        mTaskAdapter.setOnItemChildClickListener { _, _, position -> onTaskClick(mTaskAdapter.data[position]) }
    }

    /**
     * Empty because loading happens in refreshData, which runs on resume, on show and on user
     * events.
     */
    override fun initData(mContext: Context?) {
    }

    override fun onResume() {
        super.onResume()
        // The isHidden check keeps a hidden tab from making requests when the host resumes.
        if (!isHidden) refreshData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fires on show/hide switches, which do not call onResume.
        if (!hidden) refreshData()
    }

    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        refreshData()
    }

    private fun ifLogin(action: () -> Unit) {
        // The action runs only when signed in; otherwise the login screen opens instead.
        if (UserProfileData.isLogin()) action() else mActivity.startLogin()
    }

    private fun share() {
        // context?. skips the share when the fragment is no longer attached.
        context?.showSharePop(getString(R.string.app_name), "买房卖房，快来一起看看吧", Constants.SHARE_URL)
    }

    private fun refreshData() {
        if (UserProfileData.isLogin()) {
            // The cached user is drawn right away, and getUserInfo then replaces it with fresh
            // data.
            showUser(UserProfileData.getUserInfo())
            mLayTask?.visibility = View.VISIBLE
            getUserInfo()
            getCouponNum()
            getTaskList()
        } else {
            showNotLogin()
        }
        // The banner does not depend on login, so it is fetched in both branches.
        getBannerList()
    }

    private fun showUser(user: UserBean?) {
        mIvHead?.let { mActivity.loadHeadImg(it, user?.headImage) }
        // The name falls back from nick to username to the masked phone. For example, a user with
        // no nick and no username shows 138****5678.
        mTvName?.text = user?.nick ?: user?.username ?: PhoneUtil.phoneEncrypt(user?.phone)
        mTvPhone?.text = PhoneUtil.phoneEncrypt(user?.phone)
        // An empty or missing count shows as 0.
        mMtvLookNum?.setBottomValue(if (user?.lookHouseNum.isNullOrEmpty()) "0" else user?.lookHouseNum)
    }

    private fun showNotLogin() {
        // Clears the head image and resets both counters to 0, so nothing from a previous user
        // stays visible.
        mIvHead?.setImageDrawable(null)
        mTvName?.text = "登录/注册"
        mTvPhone?.text = "登录后查看更多信息"
        mMtvCoupons?.setBottomValue("0")
        mMtvLookNum?.setBottomValue("0")
        mLayTask?.visibility = View.GONE
    }

    /**
     * 任务按钮：邀请类去分享，绑卡去添加银行卡，评价去应用市场并上报完成
     */
    private fun onTaskClick(task: TaskBean) {
        when (task.type) {
            "0", "3" -> share()
            "1" -> mActivity.startEditBankAccountActivity()
            "2" -> {
                mActivity.startMarket()
                // Completion is reported only for type 2 and only when it has a guid. The report
                // is sent right after opening the market, without waiting for the user.
                task.guid?.let { completeTask(it) }
            }
        }
    }

    private fun getUserInfo() {
        AccountModule.getUserInfo(context).subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<UserBean>?) {
                t?.data?.let {
                    // The refreshed user is stored before it is drawn.
                    UserProfileData.setUserInfo(it)
                    // The login check guards against a reply that arrives after logout overwriting
                    // the signed-out header.
                    if (UserProfileData.isLogin()) showUser(it)
                }
            }

            override fun onError(msg: String?, code: String?) {
            }
        })
    }

    private fun getCouponNum() {
        AccountModule.getCouponNum(context).subscribe(object : CommonSubscriber<BaseResponse<Map<String, String>>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<Map<String, String>>?) {
                // A missing count shows 0. A reply after logout is ignored.
                if (UserProfileData.isLogin()) mMtvCoupons?.setBottomValue(t?.data?.get("count") ?: "0")
            }

            override fun onError(msg: String?, code: String?) {
            }
        })
    }

    private fun getBannerList() {
        AccountModule.getBannerList(context).subscribe(object : CommonSubscriber<BaseResponse<List<MineBannerBean>>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<List<MineBannerBean>>?) {
                // A null list counts as empty and hides the banner.
                val list = t?.data ?: emptyList()
                mBanner?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                mBanner?.setDatas(list)
            }

            override fun onError(msg: String?, code: String?) {
                // Failure hides the banner rather than leaving stale slides.
                mBanner?.visibility = View.GONE
            }
        })
    }

    private fun getTaskList() {
        AccountModule.getTaskList(context).subscribe(object : CommonSubscriber<BaseResponse<List<TaskBean>>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<List<TaskBean>>?) {
                // A null data list is passed on as it is. A reply after logout is ignored.
                if (UserProfileData.isLogin()) mTaskAdapter.setList(t?.data)
            }

            override fun onError(msg: String?, code: String?) {
            }
        })
    }

    private fun completeTask(taskGuid: String) {
        AccountModule.completeTask(context, taskGuid).subscribe(object : CommonSubscriber<BaseResponse<Any>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<Any>?) {
                // Completing a task can change both the task list and the coupon count, so both
                // are fetched again.
                getTaskList()
                getCouponNum()
            }

            override fun onError(msg: String?, code: String?) {
                // This subscriber shows no toast itself, so the error message is shown here.
                showCenterToast(msg)
            }
        })
    }
}
