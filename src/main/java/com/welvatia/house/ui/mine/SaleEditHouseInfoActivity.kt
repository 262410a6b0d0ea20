/*
 * Collects the owner's contact details and the property's location for a listing, checks them and
 * passes them on as a string map to the picture step. The estate name is never typed: tapping it
 * starts the address search, and onActivityResult copies the estate name and address from the
 * returned SearchKeyBean into the form. onSubmit reads all eight fields, stops with a toast at the
 * first required one that is empty, and only then builds the map.
 */
package com.welvatia.house.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.startAddPictureActivity
import com.welvatia.house.util.startSearchAddressActivity

class SaleEditHouseInfoActivity : BaseActivity() {

    private var mEtName: EditText? = null
    private var mEtPhone: EditText? = null
    private var mTvEstateName: TextView? = null
    private var mEtWechat: EditText? = null
    private var mEtAddress: EditText? = null
    private var mEtBuilding: EditText? = null
    private var mEtUnit: EditText? = null
    private var mEtRoom: EditText? = null

    override val layoutId = R.layout.activity_sale_edit_house_info

    override fun initView() {
        mEtName = findViewById(R.id.et_name)
        mEtPhone = findViewById(R.id.et_phone)
        mEtWechat = findViewById(R.id.et_wechat)
        mTvEstateName = findViewById(R.id.tv_estate_name)
        mEtAddress = findViewById(R.id.et_address)
        mEtBuilding = findViewById(R.id.et_building)
        mEtUnit = findViewById(R.id.et_unit)
        mEtRoom = findViewById(R.id.et_room)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            onSubmit()
        }
        mTvEstateName?.setOnClickListener {
            startSearchAddressActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result of the address search is read. A cancelled search leaves the
        // estate name and address as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS) {
            // The SearchKeyBean travels under the extra key "bean"; if it is absent, both views
            // receive null and are shown empty.
            val bean = data?.extras?.getParcelable<SearchKeyBean>("bean")
            mTvEstateName?.text = bean?.estateName
            mEtAddress?.setText(bean?.address)
        }
    }

    private fun onSubmit() {
        // Text is read only at submit time, so edits made after returning from the address search
        // are included.
        val ownerName = mEtName?.text.toString()
        val ownerPhone = mEtPhone?.text.toString()
        val ownerWechat = mEtWechat?.text.toString()
        val estateName = mTvEstateName?.text.toString()
        val address = mEtAddress?.text.toString()
        val building = mEtBuilding?.text.toString()
        val unit = mEtUnit?.text.toString()
        val room = mEtRoom?.text.toString()

        // Checks run in this fixed order and each returns early, so only the first gap is
        // reported; with the name filled but phone and room empty, only the phone message appears.
        // Unit is never checked and may be sent empty.
        if (ownerName.isEmpty()){
            showCenterToast("请填写联系人姓名")
            return
        }
        if (ownerPhone.isEmpty()){
            showCenterToast("请填写联系人手机号码")
            return
        }
        if (ownerWechat.isEmpty()){
            showCenterToast("请填写微信账号")
            return
        }
        if (estateName.isEmpty()){
            showCenterToast("请填写小区名称")
            return
        }
        if (address.isEmpty()){
            showCenterToast("请填写小区地址")
            return
        }
        if (building.isEmpty()){
            showCenterToast("请填写楼栋号")
            return
        }
        if (room.isEmpty()){
            showCenterToast("请填写房间号")
            return
        }

        // LinkedHashMap keeps insertion order, so the keys reach the picture step in the order
        // written here.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["ownerName"] = ownerName
        params["ownerPhone"] = ownerPhone
        params["ownerWechat"] = ownerWechat
        params["estateName"] = estateName
        params["address"] = address
        params["building"] = building
        params["unit"] = unit
        params["room"] = room
        // Fixed at "3" for every submission from this screen, whatever the user entered.
        params["releaseType"] = "3"

        startAddPictureActivity(params)
    }
}
