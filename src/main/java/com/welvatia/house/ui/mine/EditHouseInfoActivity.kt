/*
 * Collects an owner's contact and property details, checks them, and then either publishes them at
 * once or passes them on to the picture step. The estate name is not typed. It is filled, together
 * with the address, from the result of the address search screen in onActivityResult. onSubmit
 * checks the fields, builds the request map and then branches to startAddPictureActivity or
 * postData. postData calls HouseModule.publishHouse and, on success, opens one of two success
 * screens chosen by UserProfileData.isSaleSelf before closing.
 */
package com.welvatia.house.ui.mine

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.PhoneUtil
import com.welvatia.house.util.REQUEST_SELECT_ADDRESS
import com.welvatia.house.util.startAddPictureActivity
import com.welvatia.house.util.startOwnerPublishSuccessActivity
import com.welvatia.house.util.startSalePublishSuccessActivity
import com.welvatia.house.util.startSearchAddressActivity

//编辑个人出售二手房
class EditHouseInfoActivity : BaseActivity() {
    private var mEtName: EditText? = null
    private var mEtPhone: EditText? = null
    private var mEtWechat: EditText? = null
    private var mTvEstateName: TextView? = null
    private var mEtAddress: EditText? = null
    private var mEtBuilding: EditText? = null
    private var mEtUnit: EditText? = null
    private var mEtRoom: EditText? = null

    override val layoutId = R.layout.activity_edit_house_info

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
        findViewById<LinearLayout>(R.id.lay_submit).setOnClickListener { onSubmit() }
        // lay_more runs the same checks but hands the map to the picture screen instead of
        // publishing it.
        findViewById<TextView>(R.id.lay_more).setOnClickListener { onSubmit(true) }
        findViewById<TextView>(R.id.tv_same_wechat).setOnClickListener {
            // The phone is copied into the WeChat field only when one has been entered; an empty
            // phone leaves WeChat as it is.
            val phone: String = mEtPhone?.text.toString()
            if (phone.isNotEmpty()) {
                mEtWechat?.setText(phone)
            }
        }
        // The estate is picked on the search screen, and its choice comes back through
        // onActivityResult.
        mTvEstateName?.setOnClickListener { startSearchAddressActivity() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // REQUEST_SELECT_ADDRESS is the result of the address search screen; the chosen estate
        // fills both the estate name and the address.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS) {
            // If the result carries no bean, both fields get null text, which a TextView shows as
            // empty.
            val bean: SearchKeyBean? = data?.extras?.getParcelable("bean")
            mTvEstateName?.text = bean?.estateName
            mEtAddress?.setText(bean?.address)
        }
    }

    private fun onSubmit(isNext: Boolean = false) {
        // Each value comes from toString on a nullable Editable, so a view that failed to bind
        // would give the text "null", which passes the empty checks.
        val name: String = mEtName?.text.toString()
        val phone: String = mEtPhone?.text.toString()
        val wechat: String = mEtWechat?.text.toString()
        val estateName: String = mTvEstateName?.text.toString()
        val address: String = mEtAddress?.text.toString()
        val building: String = mEtBuilding?.text.toString()
        val unit: String = mEtUnit?.text.toString()
        val room: String = mEtRoom?.text.toString()
        // The checks run in this order and stop at the first failure, so only one toast shows. For
        // example, an empty name together with a malformed phone reports only the name. Unit is
        // never required, and the phone format is checked only after every required field is
        // filled.
        if (name.isEmpty()) {
            showCenterToast("请填写联系人姓名")
            return
        }
        if (phone.isEmpty()) {
            showCenterToast("请填写联系人手机号码")
            return
        }
        if (wechat.isEmpty()) {
            showCenterToast("请填写微信账号")
            return
        }
        if (estateName.isEmpty()) {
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
        if (!PhoneUtil.checkPhone(phone)) {
            showCenterToast("请输入正确格式的电话号码")
            return
        }
        val map = mutableMapOf<String, String>()
        // ownerName     房主姓名
        // ownerPhone     房主手机号
        // estateName     小区名称
        // building      楼栋号
        // room           房屋号
        // unit           单元号
        // address        房屋地址
        // releaseType    2为房东发布

        map["ownerName"] = name
        map["ownerPhone"] = phone
        // ownerWechat is sent as well, though the key list above leaves it out.
        map["ownerWechat"] = wechat
        map["estateName"] = estateName
        map["address"] = address
        map["building"] = building
        // Unit is sent even when empty, as an empty string.
        map["unit"] = unit
        map["room"] = room
        map["releaseType"] = "2"
        // On the picture path the map is passed on unpublished; otherwise it is published here.
        if (isNext) {
            startAddPictureActivity(map)
        } else {
            postData(map)
        }
    }

    private fun postData(map: Map<String, String>) {
        // If publishHouse returns null, nothing is subscribed and the user sees no message.
        HouseModule.publishHouse(this, map)?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean?>>(this, true, false) {
            override fun onError(msg: String?, code: String?) {
                // A failure shows the server message and keeps the form open, so the user can
                // submit again.
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<HomeDataBean?>?) {
                // Which success screen opens depends on the stored profile's isSaleSelf flag. In
                // both cases this activity then finishes, so Back does not return to the filled
                // form.
                if (UserProfileData.isSaleSelf()) {
                    this@EditHouseInfoActivity.startSalePublishSuccessActivity()
                } else {
                    this@EditHouseInfoActivity.startOwnerPublishSuccessActivity()
                }
                finish()
            }
        })
    }
}
