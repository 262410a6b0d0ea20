/*
 * Lets the user buy house-viewing counts: it loads recharge amounts into a two-column grid, takes
 * a pay method from a radio group, and shows the remaining and used viewing counts. Submitting
 * creates an order, fetches payment parameters for it and hands them to the WeChat or Alipay
 * client. The client's result comes back as a PayCallbackEvent over EventBus; on success the
 * activity polls the order status by order number, retrying a bounded number of times, then
 * refreshes the profile and opens the pay-success route. mOrderSn and mRequestNum carry state from
 * createOrder into that polling, and the loading dialog spans these calls.
 */
package com.welvatia.house.ui.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.blankj.utilcode.util.AppUtils
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.RouteUtil
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.CreateOrderBean
import com.welvatia.house.data.bean.PayBean
import com.welvatia.house.data.bean.PayResultBean
import com.welvatia.house.data.bean.RechargeMoneyBean
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.OrderModule
import com.welvatia.house.pay.Alipay
import com.welvatia.house.pay.CallbackState
import com.welvatia.house.pay.WechatPay
import com.welvatia.house.ui.adapter.RechargeAdapter
import com.v.shortvideo.pay.PayCallbackEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RechargeActivity : BaseActivity() {
    /**
     * These codes are sent to the server as strings through toString(), so WeChat becomes "2" and
     * Alipay becomes "1".
     */
    private val TYPE_WECHAT = 2  //微信支付
    private val TYPE_ALIPAY = 1  //支付宝支付
    /**
     * Polling re-queries while mRequestNum is 0 through 3, so a failing order gets one first query
     * plus up to four retries.
     */
    private val MAX_REQUEST = 3

    private val mAdapter: RechargeAdapter by lazy { RechargeAdapter() }
    private var mRvRecharge: RecyclerView? = null
    private var mTvRemainingTimes: TextView? = null
    private var mTvUsageTimes: TextView? = null
    private var mTvNoTimes: TextView? = null
    private var mGroup: RadioGroup? = null
    private var mTvTips: TextView? = null
    private var mRbtnWechat: RadioButton? = null
    /**
     * Stays null until a radio button is checked, which onSubmit treats as no pay method chosen.
     */
    private  var mSelectPayType:Int? = null
    /**
     * The order number returned by createOrder; orderQuery polls with it and does nothing while it
     * is null.
     */
    private var mOrderSn: String? = null
    private var mRequestNum = 0
    private var mLoadingDialog: LoadingDialog? = null

    override val layoutId = R.layout.activity_recharge

    override val useEventBus = true

    override val translucentStatus = true

    override fun initView() {
        // Pads the title bar by the status bar height, because translucentStatus lets content draw
        // under the status bar.
        findViewById<FrameLayout>(R.id.fl_title)?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        mRvRecharge = findViewById(R.id.rv_recharge)
        mTvRemainingTimes = findViewById(R.id.tv_remaining_times)
        mTvUsageTimes = findViewById(R.id.tv_usage_times)
        mTvNoTimes = findViewById(R.id.tv_no_times)
        mGroup = findViewById(R.id.group_type)
        mTvTips = findViewById(R.id.tv_tips)
        mRbtnWechat = findViewById(R.id.rbtn_wechat)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_free_see_house).setOnClickListener {
            // Each tap toggles the tips text between visible and invisible.
            mTvTips?.visibility = if (mTvTips?.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { onSubmit() }
        mGroup?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbtn_wechat -> {
                    mSelectPayType = TYPE_WECHAT
                }
                R.id.rbtn_alipay -> {
                    mSelectPayType = TYPE_ALIPAY
                }
            }
        }
        mRvRecharge?.adapter = mAdapter
        mRvRecharge?.layoutManager = GridLayoutManager(this, 2)
        // Tapping a grid item only records its position; onSubmit reads it back to pick the
        // amount.
        mAdapter.setOnItemClickListener { _, _, position -> mAdapter.selectedIndex = position }
        mLoadingDialog = LoadingDialog(this)
        getData()
        getLookHouseNum()
    }

    private fun onSubmit() {
        // A selectedIndex of -1 means no amount is chosen. After a non-empty list loads, getData
        // sets it to 0.
        if (mAdapter.selectedIndex == -1) {
            showCenterToast("请选择需要充值的金额")
            return
        }
        if(mSelectPayType == null){
            showCenterToast("请选择支付方式")
            return
        }
        mLoadingDialog?.show()
        // Only the chosen item's guid is sent as the recharge type. When that guid is null, no
        // order is created.
        mAdapter.data[mAdapter.selectedIndex].guid?.let { createOrder(it, mSelectPayType.toString()) }
    }

    private fun getData() {
        OrderModule.getList(this@RechargeActivity).subscribe(object : CommonSubscriber<BaseResponse<List<RechargeMoneyBean>>>(this@RechargeActivity, true, false) {
            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<List<RechargeMoneyBean>>?) {
                if (!t?.data.isNullOrEmpty()) {
                    mAdapter.setList(t?.data)
                    // Defaults to the first amount. Checking the WeChat button fires the group
                    // listener, which sets mSelectPayType to TYPE_WECHAT.
                    mAdapter.selectedIndex = 0
                    mRbtnWechat?.isChecked = true
                }
            }
        })
    }

    private fun createOrder(rechargeType: String, payType: String) {
        // Clears the previous order number so that a failed createOrder leaves orderQuery with
        // nothing to poll, and gives the new order's polling its full retries.
        mOrderSn = null
        mRequestNum = 0
        OrderModule.createOrder(this@RechargeActivity, rechargeType).subscribe(object : CommonSubscriber<BaseResponse<CreateOrderBean>>(this@RechargeActivity, false, false) {
            override fun onError(msg: String?, code: String?) {
                mLoadingDialog?.dismiss()
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<CreateOrderBean>?) {
                // orderPay is started before mOrderSn is set. The order number is first read when
                // the pay client's callback event arrives.
                t?.data?.guid?.let { orderPay(it, payType) }
                mOrderSn = t?.data?.orderSn
            }
        })
    }

    private fun orderPay(orderGuid: String, payType: String) {
        OrderModule.orderPay(this@RechargeActivity, orderGuid, payType).subscribe(object : CommonSubscriber<BaseResponse<PayBean>>(this@RechargeActivity, false, false) {
            override fun onError(msg: String?, code: String?) {
                mLoadingDialog?.dismiss()
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<PayBean>?) {
                // The dialog is dismissed before the pay client opens. onReceivedPayResultEvent
                // shows it again while the order status is checked.
                mLoadingDialog?.dismiss()
                when (mSelectPayType) {
                    TYPE_WECHAT -> {
                        val gson = Gson();
                        // For WeChat, the payload string is parsed by Gson into a Map, which is
                        // what WechatPay.startPay receives. Alipay instead gets the raw string.
                        var map = gson.fromJson(t?.data?.data, Map::class.java);
                        // This checks for the WeChat app's package name; when it is absent, only a
                        // toast is shown.
                        if (AppUtils.isAppInstalled("com.tencent.mm")) map?.let { WechatPay.instance?.startPay(it) } else showCenterToast("请安装微信")
                    }
                    TYPE_ALIPAY -> {
                        t?.data?.data?.let { Alipay.instance?.startPay(this@RechargeActivity, it) }
                    }
                }
            }
        })
    }

    private fun getLookHouseNum() {
        // The call may return null, and the safe call then skips the request entirely.
        AccountModule.getUserInfoNoLifeCycle(this)?.subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(this@RechargeActivity, false, false) {
            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
            }

            override fun onSuccess(data: BaseResponse<UserBean>?) {
                val userinfo = data?.data
                if (userinfo != null) {
                    UserProfileData.setUserInfo(userinfo)
                }
                // The profile-changed event also reaches onReceivedUserStateChangedEvent, which
                // redraws the counts from the cached profile just saved.
                EventBus.getDefault().post(UserStateChangedEvent(UserState.ProfileChanged))
                showLookHouseNum(userinfo?.lookHouseNum, userinfo?.alreadyLookNum)
            }
        })
    }

    private fun orderQuery() {
        if (mOrderSn == null) return
        // This uses the same CommonSubscriber flags as the other order calls, so errors and
        // retries are handled here rather than by the subscriber.
        OrderModule.orderQuery(this@RechargeActivity, mOrderSn!!)?.subscribe(object : CommonSubscriber<BaseResponse<PayResultBean>>(this@RechargeActivity, false, false) {
            override fun onError(msg: String?, code: String?) {
                if (mRequestNum <= MAX_REQUEST) {
                    orderQuery()
                    // The counter is incremented after the retry is issued; createOrder resets it
                    // for each new payment.
                    mRequestNum++
                } else {
                    mLoadingDialog?.dismiss()
                    showCenterToast(msg)
                }
            }

            override fun onSuccess(t: BaseResponse<PayResultBean>?) {
                // Only a status of "1" counts as paid. A null response or status makes equals
                // return false, so it goes to the retry branch.
                if (t?.data?.status.equals("1")) {
                    mLoadingDialog?.dismiss()
                    getLookHouseNum()
                    // The profile refresh is asynchronous, and finish() follows at once, so the
                    // counts may update after the screen closes.
                    RouteUtil.forwardPaySuccess()
                    this@RechargeActivity.finish()
                } else {
                    if (mRequestNum <= MAX_REQUEST) {
                        orderQuery()
                        mRequestNum++
                    } else {
                        // When retries run out without a paid status, the dialog closes and no
                        // message is shown.
                        mLoadingDialog?.dismiss()
                    }
                }
            }
        })
    }

    private fun showLookHouseNum(num: String?, usageTimes: String?) {
        // Null or empty means no count is known, so zero is shown and the no-times label stays
        // hidden.
        if (num.isNullOrEmpty()) {
            mTvRemainingTimes?.text = "可用看房次数：0次"
            mTvNoTimes?.visibility = View.INVISIBLE
        } else {
            mTvRemainingTimes?.text = "可看房次数：$num 次"
            // The count is parsed as an Int. For example, "0" shows the no-times label, and "3"
            // hides it.
            if (num.toInt() <= 0) mTvNoTimes?.visibility = View.VISIBLE else mTvNoTimes?.visibility = View.INVISIBLE
        }
        if (usageTimes.isNullOrEmpty()) {
            mTvUsageTimes?.text = "已经使用看房次数：0次"
        } else {
            mTvUsageTimes?.text = "已经使用看房次数：$usageTimes 次"
        }
    }

    @Subscribe
    fun onReceivedPayResultEvent(event: PayCallbackEvent) {
        when (event.state) {
            CallbackState.SUCCEED -> {
                // This re-shows the dialog that orderPay dismissed, so it stays up while the
                // server confirms the payment.
                mLoadingDialog?.show()
                // A client-side success alone does not finish the flow; the server's order status
                // decides it.
                orderQuery()

            }
            CallbackState.FAILED -> {
                showCenterToast("支付失败，请重试")
            }
            CallbackState.CANCEL -> {
                showCenterToast("您已取消支付")
            }
            else -> {
            }
        }
    }

    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        when (event.state) {
            UserState.ProfileChanged -> {
                // This reads the counts from the profile cache in UserProfileData, not from a
                // fresh request.
                showLookHouseNum(UserProfileData.getUserInfo()?.lookHouseNum, UserProfileData.getUserInfo()?.alreadyLookNum)
            }
            else -> {
            }
        }
    }
}
