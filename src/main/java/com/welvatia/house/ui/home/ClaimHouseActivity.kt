/*
 * Collects a landlord's claim on a listing: contact name and phone, estate, address, building,
 * unit and room. It then either publishes the claim directly or passes the fields on to the
 * picture-adding screen. initView reads the optional HouseBean from the "bean" extra and wires the
 * buttons. The estate name comes back from a search screen through onActivityResult. onSubmit
 * stops at the first empty required field, builds the parameter map and hands it to postData or
 * the picture screen.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.bean.HouseBean
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.startAddPictureActivity
import com.welvatia.house.util.startOwnerPublishSuccessActivity
import com.welvatia.house.util.startSearchAddressActivity

/**
 *  房东认领房源
 */
class ClaimHouseActivity : BaseActivity() {
    override val layoutId = R.layout.activity_claim_house


    private var mEtName: EditText? = null
    private var mEtPhone: EditText? = null
    private var mTvEstateName: TextView? = null
    private var mEtAddress: EditText? = null
    private var mEtUnit: EditText? = null
    private var mEtBuilding: EditText? = null
    private var mEtRoom: EditText? = null
    /**
     * Listing passed in by the caller; may be null, and then no houseGuid is sent.
     */
    private var mHouseBean: HouseBean? = null


    override fun initView() {

        // A missing extra leaves this null, which only drops houseGuid from the submitted map.
        mHouseBean = intent?.getParcelableExtra<HouseBean>("bean")

        LogUtils.e("获取到的房源实体：$mHouseBean")

        mEtName = findViewById(R.id.et_name)
        mEtPhone = findViewById(R.id.et_phone)
        mTvEstateName = findViewById(R.id.tv_estate_name)
        mEtAddress = findViewById(R.id.et_address)
        mEtBuilding = findViewById(R.id.et_building)
        mEtUnit = findViewById(R.id.et_unit)
        mEtRoom = findViewById(R.id.et_room)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        //跳过图片提交
        findViewById<LinearLayout>(R.id.lay_submit).setOnClickListener { onSubmit() }

        //补充图片提交
        findViewById<TextView>(R.id.lay_more).setOnClickListener { onSubmit(true) }


        // The estate name is picked rather than typed; the choice returns through onActivityResult
        // under REQUEST_SELECT_ADDRESS.
        mTvEstateName?.setOnClickListener { startSearchAddressActivity() }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a cancelled search leaves the estate and address as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS) {
            val bean = data?.extras?.getParcelable<SearchKeyBean>("bean")
            // If no SearchKeyBean comes back, both fields are cleared, and a later submit stops at
            // the estate check.
            mTvEstateName?.text = bean?.estateName
            mEtAddress?.setText(bean?.address)
        }
    }

    /********
     * 提交认领
     *******/
    private fun onSubmit(isNext: Boolean = false) {

        val name = mEtName?.text.toString()
        val phone = mEtPhone?.text.toString()
        val estate = mTvEstateName?.text.toString()
        val address = mEtAddress?.text.toString()
        val building = mEtBuilding?.text.toString()
        val unit = mEtUnit?.text.toString()
        val room = mEtRoom?.text.toString()


        // Checks run in order, and only the first empty field is reported. Unit is never checked,
        // so it may be sent as an empty string.
        if (name.isEmpty()) {
            showCenterToast("请填写联系人姓名")
            return
        }

        if (phone.isEmpty()) {
            showCenterToast("请填写联系人手机号码")
            return
        }

        if (estate.isEmpty()) {
            showCenterToast("请填写小区名称")
            return
        }

        if (address.isEmpty()) {
            showCenterToast("请填写小区地址")
            return
        }

        if (building.isEmpty()) {
            showCenterToast("请填写楼栋号")
            return
        }

        if (room.isEmpty()) {
            showCenterToast("请填写房间号")
            return
        }

        // A linked map keeps the keys in the order they are put below.
        val params = linkedMapOf<String, String>()

        params["ownerName"] = name
        params["ownerPhone"] = phone
        params["estateName"] = estate
        params["address"] = address
        params["building"] = building
        params["unit"] = unit
        params["room"] = room

        //房东认领
        params["releaseType"] = "1"

        // Only added when a listing with a non-null guid was passed in.
        mHouseBean?.guid?.let { params["houseGuid"] = it }

        //补充图片
        if (isNext) startAddPictureActivity(params)
        //直接提交
        else postData(params)
    }


    /**
     * On success this opens the publish-success screen and closes this one. On failure it shows
     * the message and stays open so the user can retry.
     */
    private fun postData(maps: Map<String, String>) {
        HouseModule.publishHouse(this, maps)
            ?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean>>(this, true, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<HomeDataBean>?) {
                    this@ClaimHouseActivity.startOwnerPublishSuccessActivity()
                    finish()
                }
            })

    }
}
