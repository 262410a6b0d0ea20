/*
 * Submits a phone number as a help-find-house request, with every other request field left null.
 * The submit button rejects an empty or badly formatted number before postData calls
 * HouseModule.postHelpFindHouse. Error code 3001 offers a purchase dialog, and other errors show
 * their message. On success a trip refresh is posted over EventBus, the success screen opens, and
 * this screen closes.
 */
package com.welvatia.house.ui.home

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.StatusBarUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.data.event.RefreshTripEvent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.showTrueFalsePop
import com.welvatia.house.util.startRechargeActivity
import com.welvatia.house.util.startSubmitSeeHouseSuccessActivity
import org.greenrobot.eventbus.EventBus

class ForgetHouseInfoActivity : BaseActivity() {
    override val layoutId = R.layout.activity_forget_house_info

    private var mFlTitle:FrameLayout?=null
    private var mEtPhone:EditText?=null

    override val translucentStatus = true

    override fun initView() {
        mFlTitle = findViewById(R.id.fl_title)
        mEtPhone = findViewById(R.id.et_phone)
        // With a translucent status bar the content starts under it, so the title bar is pushed
        // down by the status bar height.
        mFlTitle?.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            val phone=mEtPhone?.text.toString()
            if (phone.isEmpty()){
                showCenterToast("请输入电话号码")
                return@setOnClickListener
            }
            // Only reached with a non-empty number; PhoneUtil decides which formats pass.
            if (!PhoneUtil.checkPhone(phone)){
                showCenterToast("请输入正确格式的电话号码")
                return@setOnClickListener
            }

            postData("3",phone)

        }


    }

    /**
     * Both arguments default to null, but the only caller passes "3" and an already checked phone.
     */
    private fun postData(isNetWork:String?=null,phone:String?=null){

        HouseModule.postHelpFindHouse(this,
            null,
            null,
            null,
            null,
            null,
            null,
            isNetWork,
            phone)
            ?.subscribe(object :CommonSubscriber<BaseResponse<Any>>(this,true,false){
                override fun onError(msg: String?, code: String?) {

                    // Code 3001 shows a cancel/buy dialog whose confirm opens the recharge screen;
                    // any other code just shows the message.
                    if (code=="3001"){
                        this@ForgetHouseInfoActivity.showTrueFalsePop("您的看房次数不足",
                            "取消","去购买") {
                            this@ForgetHouseInfoActivity.startRechargeActivity()
                        }
                    }else{
                        showCenterToast(msg)
                    }
                }

                override fun onSuccess(t: BaseResponse<Any>?) {

                    val tripBean = TripBean("3")
                    // With a phone, as from the submit button, this picks TYPE_TRIP_FORGET; a call
                    // without one would pick TYPE_COMMON.
                    tripBean.itemType = if (phone.isNullOrEmpty()) TripBean.TYPE_COMMON else TripBean.TYPE_TRIP_FORGET
                    // Posted before leaving, so any RefreshTripEvent subscriber is told before
                    // this screen finishes.
                    EventBus.getDefault().post(RefreshTripEvent())
                    this@ForgetHouseInfoActivity.startSubmitSeeHouseSuccessActivity(tripBean)
                    finish()
                }
            })

    }
}
