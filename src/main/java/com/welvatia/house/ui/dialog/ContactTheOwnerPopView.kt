/*
 * Bottom sheet for asking to view one house. It fills in the estate name and address from the
 * HouseBean, lets the user enter building, unit, room and a remark, and shows how many viewings
 * are left. On create it fetches the user profile to update that count. Submit checks the fields
 * and posts a help-find request for the house's guid. On success it builds a TripBean from the
 * house, posts RefreshTripEvent and opens the success screen; a not-enough-viewings error offers
 * recharge instead. Views are looked up in onCreate, so every field access uses a safe call.
 */
package com.welvatia.house.ui.dialog

import android.app.Activity
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.data.UserBean
import com.bratevo.common.data.UserState
import com.bratevo.common.data.UserStateChangedEvent
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.event.RefreshTripEvent
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.showTrueFalsePop
import com.welvatia.house.util.startForgetHouseInfoActivity
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startSearchAddressActivity
import com.welvatia.house.util.startSubmitSeeHouseSuccessActivity
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class ContactTheOwnerPopView(activity: Activity,private val mHouseBean: HouseBean) : BottomPopupView(activity) {
    /**
     * Set from the constructor parameter in init; because it is nullable, each navigation call
     * uses a safe call.
     */
    var activity:Activity?=null
    private var mTvRemainingTimes: TextView?=null
    private var mTvEstateName:TextView?=null
    private var mEtAddress:EditText?=null
    private var mEtBuilding:EditText?=null
    private var mEtUnit:EditText?=null
    private var mEtRoom:EditText?=null
    private var mRemark:EditText?=null

    init {
        this.activity = activity
    }

    override fun getImplLayoutId(): Int = R.layout.pop_contact_the_owner

    override fun onCreate() {
        super.onCreate()
        mTvRemainingTimes = findViewById(R.id.tv_remaining_times)
        mTvEstateName = findViewById(R.id.tv_estate_name)
        mEtAddress = findViewById(R.id.et_address)
        mEtBuilding = findViewById(R.id.et_building)
        mEtUnit = findViewById(R.id.et_unit)
        mEtRoom = findViewById(R.id.et_room)
        mRemark = findViewById(R.id.et_remark)

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_remaining_times).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            activity?.startForgetHouseInfoActivity()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            onSubmit()
        }
        // Opens address search without closing this sheet, so setEstateName can fill the fields
        // later.
        mTvEstateName?.setOnClickListener {
            activity?.startSearchAddressActivity()
        }
        // This listener replaces the empty one set above on the same view, so tapping the count
        // opens recharge.
        mTvRemainingTimes?.setOnClickListener {
            activity?.startRechargeActivity()
        }
        // Filled from the house; setEstateName may overwrite both fields later.
        mTvEstateName?.text = mHouseBean.estateName
        mEtAddress?.setText(mHouseBean.address)
        getLookHouseNum()
    }


    /**
     * Overwrites the estate name and address from a search result. Before onCreate the views are
     * null, so the call does nothing.
     */
    fun setEstateName(bean: SearchKeyBean) {
        mTvEstateName?.text = bean.estateName
        mEtAddress?.setText(bean.address)
    }

    private fun onSubmit() {
        val estateName = mTvEstateName?.text.toString()
        val estateAdd = mEtAddress?.text.toString()
        val building = mEtBuilding?.text.toString()
        val estateUnit = mEtUnit?.text.toString()
        val estateRoom = mEtRoom?.text.toString()
        val remark = mRemark?.text.toString()
        // Estate name, address, building and room are required, checked in that order; the first
        // empty one stops submit with a toast. Unit and remark may be empty.
        if (estateName.isEmpty()) {
            showCenterToast("请选择小区名称")
            return
        }
        if (estateAdd.isEmpty()) {
            showCenterToast("请输入小区地址")
            return
        }
        if (building.isEmpty()) {
            showCenterToast("请输入楼栋号")
            return
        }
        if (estateRoom.isEmpty()) {
            showCenterToast("请输入房号")
            return
        }

        // isNetWork is passed as "1" and phone is left null.
        postData(estateName, estateAdd, building, estateUnit, estateRoom, remark, "1", houseGuid = mHouseBean.guid)


    }

    private fun showLookHouseNum(num:String?){
        // Null or empty counts show as zero; for example, "3" shows as 可看房次数（3）.
        if(num.isNullOrEmpty()){
            mTvRemainingTimes?.text = "可看房次数（0）"
        }else{
            mTvRemainingTimes?.text = "可看房次数（$num）"
        }
    }

    private fun getLookHouseNum(){
        // If getUserInfo returns null, nothing is subscribed and the count text stays unset.
        AccountModule.getUserInfo(context)?.subscribe(object : CommonSubscriber<BaseResponse<UserBean>>(context, false, false) {
            override fun onSuccess(data: BaseResponse<UserBean>?) {
                data?.data?.let {
                    UserProfileData.setUserInfo(it)
                }
                // Posted even when the response has no data; the stored profile is updated first
                // when data is present.
                EventBus.getDefault().post(UserStateChangedEvent(UserState.ProfileChanged))
                showLookHouseNum(data?.data?.lookHouseNum)
            }

            override fun onError(msg: String?, code: String?) {
                showCenterToast(msg)
            }

        })
    }

    private fun postData(name: String? = null,
                         address: String? = null,
                         building: String? = null,
                         unit: String? = null,
                         num: String? = null,
                         remark: String? = null,
                         isNetWork: String? = null,
                         phone: String? = null,
                         houseGuid: String? = null) {
        HouseModule.postHelpFindHouse(context, name, address, building,
                unit,
                num,
                remark,
                isNetWork,
                phone,
                houseGuid)?.subscribe(object : CommonSubscriber<BaseResponse<Any>>(context, true, false) {
            override fun onSuccess(data: BaseResponse<Any>?) {
                val bean = TripBean("1", title = mHouseBean.title
                        , totalPrice = mHouseBean.totalPrice
                        , estateName = mHouseBean.estateName
                        , address = mHouseBean.address
                        , price = mHouseBean.price
                        , area = mHouseBean.area
                        , image = mHouseBean.image
                        , houseTypeName = mHouseBean.houseTypeName
                        , channel = mHouseBean.channel)
                // onSubmit never passes a phone, so from this sheet the item is always
                // TYPE_COMMON.
                bean.itemType = if (phone.isNullOrEmpty()) TripBean.TYPE_COMMON else TripBean.TYPE_TRIP_FORGET
                // The trip refresh event is posted before the success activity opens and this
                // sheet closes.
                EventBus.getDefault().post(RefreshTripEvent())
                activity?.startSubmitSeeHouseSuccessActivity(bean)
                dismiss()
            }

            override fun onError(msg: String?, code: String?) {
                // For code "3001", a prompt appears whose confirm button opens recharge, and this
                // sheet closes. Any other failure only shows the message in a toast and leaves the
                // sheet open to try again.
                if (code == "3001") {
                    context.showTrueFalsePop("您的看房次数不足","取消","去购买") {
                        activity?.startRechargeActivity()
                    }
                    dismiss()
                } else {
                    showCenterToast(msg)
                }
            }

        })
    }

}
