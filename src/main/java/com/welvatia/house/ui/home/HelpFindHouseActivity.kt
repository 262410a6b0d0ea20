/*
 * Collects a property address from a form, submits it as a house-finding request, and shows the
 * user's remaining viewing count. On start, initView binds the views and fetches user info through
 * AccountModule. The result is stored in UserProfileData, broadcast as a ProfileChanged event, and
 * rendered by showLookHouseNum, which the event handler below also calls for later profile
 * changes. Picking a community comes back through onActivityResult and fills the name and address.
 * onSubmit checks the required fields, then postData sends them through HouseModule; on success it
 * posts RefreshTripEvent and opens the success screen with a TripBean built from the same fields.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.event.RefreshTripEvent
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.showTrueFalsePop
import com.welvatia.house.util.startForgetHouseInfoActivity
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startSearchAddressActivity
import com.welvatia.house.util.startSubmitSeeHouseSuccessActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HelpFindHouseActivity : BaseActivity() {
    /**
     * Enables the event-bus subscription that onReceivedUserStateChangedEvent depends on.
     */
    override val useEventBus: Boolean = true
    override val translucentStatus: Boolean = true
    override val layoutId: Int
        get() = R.layout.activity_help_find_a_room

    private var mLayFrame: FrameLayout? = null
    private var mTvCommunityName: TextView? = null
    private var mEtAddress: EditText? = null
    private var mEtBuilding: EditText? = null
    private var mEtUnit: EditText? = null
    private var mEtNum: EditText? = null
    private var mEtRemark: EditText? = null
    private var mTvRemainingTimes: TextView? = null
    /**
     * Set only when a non-empty count arrives, so an empty count leaves the earlier value in
     * place.
     */
    private var mLookHouseNum: Int? = null //可看房次数

    override fun initView() {
        findView()
        // With a translucent status bar the content draws under it, so the title frame is pushed
        // down by the bar's height.
        mLayFrame?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        getLookHouseNum()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns from the address search are handled; a cancelled search leaves
        // the fields unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS) {
            // If the extra is missing, bean is null and both fields are set to null, which shows
            // as empty text.
            val bean: SearchKeyBean? = data?.extras?.getParcelable("bean")
            mTvCommunityName?.text = bean?.estateName
            mEtAddress?.setText(bean?.address)
        }
    }

    private fun findView() {
        mLayFrame = findViewById(R.id.fl_title)
        mTvCommunityName = findViewById(R.id.tv_community_name)
        mEtAddress = findViewById(R.id.et_address)
        mEtBuilding = findViewById(R.id.et_building)
        mEtUnit = findViewById(R.id.et_unit)
        mEtNum = findViewById(R.id.et_num)
        mEtRemark = findViewById(R.id.et_remark)
        mTvRemainingTimes = findViewById(R.id.tv_remaining_times)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            startForgetHouseInfoActivity()
            // Finishing after the launch means pressing back from the next screen skips this form.
            finish()
        }
        mTvRemainingTimes?.setOnClickListener { startRechargeActivity() }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { onSubmit() }
        mTvCommunityName?.setOnClickListener { startSearchAddressActivity() }
    }

    private fun onSubmit() {
        val name: String = mTvCommunityName?.text.toString()
        val address: String = mEtAddress?.text.toString()
        val building: String = mEtBuilding?.text.toString()
        val unit: String = mEtUnit?.text.toString()
        val num: String = mEtNum?.text.toString()
        val remark: String = mEtRemark?.text.toString()
        // Only address, building and room number are required; community name, unit and remark may
        // be sent empty.
        if (address.isEmpty()) {
            showCenterToast("请输入地址")
            return
        }
        if (building.isEmpty()) {
            showCenterToast("请输入楼栋号")
            return
        }
        if (num.isEmpty()) {
            showCenterToast("请输入房号")
            return
        }
        // onSubmit passes no phone, so the success path below tags the trip as TYPE_TRIP_HELP.
        postData(name, address, building, unit, num, remark, "2")
    }

    internal fun showLookHouseNum(num: String?) {
        // Example: "5" stores 5 and shows 可看房次数（5）, while null or "" shows 0 and keeps the stored
        // count.
        if (!num.isNullOrEmpty()) {
            mLookHouseNum = num.toInt()
            mTvRemainingTimes?.text = "可看房次数（$num）"
        } else {
            mTvRemainingTimes?.text = "可看房次数（0）"
        }
    }

    private var mPhone: String? = null
    private fun postData(name: String? = null, address: String? = null, building: String? = null, unit: String? = null,
                         num: String? = null, remark: String? = null, isNetWork: String, phone: String? = null) {
        // Builds the TripBean by position with most slots null; it is called only on success, so a
        // failed request builds nothing.
        fun bean(): TripBean{
            return TripBean(isNetWork, null, null, null, null, null, null, null, null,
            building, null, null, name, null, null, null, null, null, address, remark, null, null,
            num, null, unit, phone, null)
        }
        HouseModule.postHelpFindHouse(this, name, address, building, unit, num, remark, isNetWork, phone
        )?.subscribe(object : CommonSubscriber<BaseResponse<Any>>(this, true, false) {
            override fun onError(msg: String, code: String) {
                // For error code 3001, a two-button pop-up offers to open the recharge screen
                // instead of showing the server message.
                if (code == "3001") {
                    this@HelpFindHouseActivity.showTrueFalsePop("您的看房次数不足", "取消", "去购买") {
                        this@HelpFindHouseActivity.startRechargeActivity()
                    }
                }
                else showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<Any>) {
                val bean = bean()
                // A non-empty phone marks the trip as TYPE_TRIP_FORGET, otherwise as
                // TYPE_TRIP_HELP.
                bean.itemType = if (phone.isNullOrEmpty()) TripBean.TYPE_TRIP_HELP else TripBean.TYPE_TRIP_FORGET
                // Posted before finish so that subscribers can reload their trip lists.
                EventBus.getDefault().post(RefreshTripEvent())
                this@HelpFindHouseActivity.startSubmitSeeHouseSuccessActivity(bean)
                finish()
            }
        })
    }

    private fun getLookHouseNum() {
        AccountModule.getUserInfo(this)?.subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(this, false, false){
            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<UserBean>?) {
                t?.data?.let { UserProfileData.setUserInfo(it) }
                // This event also reaches this activity's own handler, so the label is set twice
                // from the same stored profile.
                EventBus.getDefault().post(UserStateChangedEvent(UserState.ProfileChanged))
                showLookHouseNum(t?.data?.lookHouseNum)
            }
        })
    }
    @Subscribe
    fun onReceivedUserStateChangedEvent(event: UserStateChangedEvent) {
        // Only profile changes update the label; every other state is ignored.
        when(event.state){
            UserState.ProfileChanged -> {
                val user = UserProfileData.getUserInfo()
                showLookHouseNum(user?.lookHouseNum)
            }
            else -> {}
        }
    }
}
