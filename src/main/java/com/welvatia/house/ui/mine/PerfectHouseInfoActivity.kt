/*
 * Collects the remaining details of a house listing, validates them, and submits them. It takes a
 * string map passed in under the intent extra "map", adds the typed fields and picked options to
 * it, and sends the whole map with HouseModule.publishHouse. Each picker's option list is fetched
 * from HouseModule.getHouseTypeList on the first tap and then cached, so later taps open the popup
 * without a request. The mSelect* fields hold the current picks and feed both the visible labels
 * and the values written at submit. After a successful publish it opens a success screen and
 * closes earlier screens of the flow, choosing which ones by UserProfileData.isSaleSelf().
 */
package com.welvatia.house.ui.mine

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.ClickUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.UserProfileData
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.bean.HouseTypeBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.showSelectHouseTypePop
import com.welvatia.house.util.showTypesOfPropertyPop
import com.welvatia.house.util.startOwnerPublishSuccessActivity
import com.welvatia.house.util.startSalePublishSuccessActivity
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * 发布房源完善房屋信息
 */
class PerfectHouseInfoActivity : BaseActivity() {

    /**
     * The same limit drives the title's LengthFilter and the "n/40" counter, so the counter can
     * never show more than the limit.
     */
    private val MAX_TITLE_LENGTH = 40
    private val MAX_INTRODUCE_LENGTH = 500

    /**
     * Views are bound in initView. They are nullable only because they are assigned after
     * construction.
     */
    private var mEtTitle: EditText? = null
    private var mEtArea: EditText? = null
    private var mEtPrice: EditText? = null
    private var mEtFloor: EditText? = null
    private var mEtFloors: EditText? = null
    private var mEtBuildYear: EditText? = null
    private var mEtIntroduce: EditText? = null
    private var mTvTextNum: TextView? = null
    private var mTvHouseType: TextView? = null
    private var mTvRenovation: TextView? = null
    private var mTvUpstructure: TextView? = null
    private var mTvOrientation: TextView? = null
    private var mTvProperty: TextView? = null
    private var mTvIntroduceNum: TextView? = null

    /**
     * Cached option data. Null means "not loaded yet", which makes the matching click handler
     * fetch instead of showing a popup. A response whose data is null leaves the cache null, so
     * the next tap fetches again.
     */
    private var mHouseTypeBean: HouseTypeBean? = null
    private var mRenovationList: List<TypeItem>? = null
    private var mUpStructureList: List<TypeItem>? = null
    private var mOrientationList: List<TypeItem>? = null
    private var mPropertyList: List<TypeItem>? = null

    /**
     * The house-type popup callback sets these three together. onSubmit checks only the room pick,
     * but the combined "houseTypeName" value needs all three to be non-null.
     */
    private var mSelectRoomBean: TypeItem? = null
    private var mSelectOfficeBean: TypeItem? = null
    private var mSelectToiletBean: TypeItem? = null

    /**
     * Picks from the four single-choice popups. Each one is required by onSubmit, and its type
     * value is written to the map under a key of the same name.
     */
    private var mSelectRenovation: TypeItem? = null
    private var mSelectUpStructure: TypeItem? = null
    private var mSelectOrientation: TypeItem? = null
    private var mSelectProperty: TypeItem? = null

    /**
     * Map carried over from the previous step. If the extra is missing this stays null, and
     * onSubmit then validates but posts nothing, because mMap?.run skips its block.
     */
    private var mMap: MutableMap<String, String>? = null

    override val layoutId: Int = R.layout.activity_perfect_house_info



    /**
     * Each string is both the request key sent to getHouseTypeList and the selector in
     * getTypeData's when. A new picker type needs its own branch there, or its response is
     * ignored.
     */
    val TYPE_RENOVATION = "renovation"
    val TYPE_UP_STRUCTURE = "upStructure"
    val TYPE_ORIENTATION = "orientation"
    val TYPE_PROPERTY = "property"

    /**
     * Rewrites the counter on every change. For example, 12 typed characters show "12/40".
     */
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) = Unit
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            mTvTextNum?.text = "${s.length}/$MAX_TITLE_LENGTH"
        }
    }

    /**
     * Same counter logic for the introduction, against the 500 limit, for example "37/500".
     */
    private val watcherIntroduce = object : TextWatcher {
        override fun afterTextChanged(s: Editable) = Unit
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            mTvIntroduceNum?.text = "${s.length}/$MAX_INTRODUCE_LENGTH"
        }
    }

    override fun initView() {
        // Unchecked cast. A missing extra yields null rather than throwing.
        @Suppress("UNCHECKED_CAST")
        mMap = intent?.getSerializableExtra("map") as MutableMap<String, String>?
        mEtTitle = findViewById(R.id.et_title)
        mEtArea = findViewById(R.id.et_area)
        mEtPrice = findViewById(R.id.et_price)
        mEtFloor = findViewById(R.id.et_floor)
        mEtFloors = findViewById(R.id.et_floors)
        mEtBuildYear = findViewById(R.id.et_build_year)
        mEtIntroduce = findViewById(R.id.et_introduce)
        mTvTextNum = findViewById(R.id.tv_text_num)
        mTvHouseType = findViewById(R.id.tv_house_type)
        mTvRenovation = findViewById(R.id.tv_renovation)
        mTvUpstructure = findViewById(R.id.tv_upstructure)
        mTvOrientation = findViewById(R.id.tv_orientation)
        mTvProperty = findViewById(R.id.tv_property)
        mTvIntroduceNum = findViewById(R.id.tv_introduce_num)

        findViewById<TextView>(R.id.tv_back)
                .setOnClickListener { finish() }

        findViewById<TextView>(R.id.tv_submit)
                .setOnClickListener { onSubmit() }

        // Each picker returns early when ClickUtil.canClick() refuses. Otherwise it either loads
        // the options, which then opens the popup in the success callback, or opens the popup from
        // the cache.
        mTvHouseType?.setOnClickListener {
            if (!ClickUtil.canClick()) {
                return@setOnClickListener
            }

            if (mHouseTypeBean == null) {
                getHouseTypeData()
            } else {
                showHouseTypePop()
            }

        }

        mTvRenovation?.setOnClickListener {
            if (!ClickUtil.canClick()) {
                return@setOnClickListener
            }
            if (mRenovationList == null) {
                getTypeData(TYPE_RENOVATION)
            } else {
                showSelectRenovation()
            }
        }

        mTvUpstructure?.setOnClickListener {
            if (!ClickUtil.canClick()) {
                return@setOnClickListener
            }
            if (mUpStructureList == null) {
                getTypeData(TYPE_UP_STRUCTURE)
            } else {
                showSelectUpStructure()
            }
        }

        mTvOrientation?.setOnClickListener {
            if (!ClickUtil.canClick()) {
                return@setOnClickListener
            }
            if (mOrientationList == null) {
                getTypeData(TYPE_ORIENTATION)
            } else {
                showSelectOrientation()
            }
        }

        mTvProperty?.setOnClickListener {
            if (!ClickUtil.canClick()) {
                return@setOnClickListener
            }
            if (mPropertyList == null) {
                getTypeData(TYPE_PROPERTY)
            } else {
                showSelectProperty()
            }
        }

        mEtTitle?.addTextChangedListener(watcher)
        mEtIntroduce?.addTextChangedListener(watcherIntroduce)


        // Assigning filters replaces any filters already on the field. Typing therefore stops at
        // 40 and 500 characters, and onSubmit only needs to check the title's lower bound.
        mEtTitle?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_TITLE_LENGTH))
        mEtIntroduce?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_INTRODUCE_LENGTH))
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown as a toast before
     * returning. The floor comparison near the end relies on the two empty checks that come before
     * it.
     */
    private fun onSubmit() {
        val title = mEtTitle?.text.toString()
        val area = mEtArea?.text.toString()
        val price = mEtPrice?.text.toString()
        val floor = mEtFloor?.text.toString()
        val floors = mEtFloors?.text.toString()
        val buildYear = mEtBuildYear?.text.toString()
        val introduce = mEtIntroduce?.text.toString()

        if (title.isEmpty()) {
            showCenterToast("请填写标题")
            return
        }

        // Together with the length filter, this keeps a title between 10 and 40 characters. For
        // example, 9 characters are rejected here.
        if (title.length < 10) {
            showCenterToast("标题长度为10-40")
            return
        }

        if (area.isEmpty()) {
            showCenterToast("请填写面积")
            return
        }

        if (price.isEmpty()) {
            showCenterToast("请填写价格")
            return
        }

        // Only the room pick is checked, because the popup callback assigns office and toilet in
        // the same step.
        if (mSelectRoomBean == null) {
            showCenterToast("请选择户型")
            return
        }

        if (floor.isEmpty()) {
            showCenterToast("请填写所在楼层")
            return
        }

        if (floors.isEmpty()) {
            showCenterToast("请填写总楼层")
            return
        }

        if (mSelectRenovation == null) {
            showCenterToast("请选择装修的类型")
            return
        }

        if (mSelectUpStructure == null) {
            showCenterToast("请选择是否有电梯")
            return
        }

        if (mSelectOrientation == null) {
            showCenterToast("请选择朝向")
            return
        }

        if (mSelectProperty == null) {
            showCenterToast("请选择产权类型")
            return
        }

        if (introduce.isEmpty()) {
            showCenterToast("请填写房屋介绍")
            return
        }

        if (buildYear.isEmpty()) {
            showCenterToast("请填写建成时间")
            return
        }

        // Both floor fields are known to be non-empty here, because the empty checks above run
        // first. This rejects a current floor above the building's total, e.g. 12 against 10;
        // the digits are compared at any length.
        if (floor.toBigInteger() > floors.toBigInteger()) {
            showCenterToast("所在楼层大于了总楼层")
            return
        }

        // Writes into the same map received from the intent, overwriting any keys it already had,
        // and then posts it. Some keys differ from the field names, for example price goes to
        // "totalPrice" and introduce to "introduction".
        mMap?.run {
            this["title"] = title
            this["area"] = area
            this["totalPrice"] = price

            // The house type stored is the room pick's type only. The three titles go separately
            // into "houseTypeName".
            mSelectRoomBean?.let {
                this["houseType"] = it.type
            }

            // Local copies let the compiler smart-cast these mutable properties for the null
            // check.
            val roomBean = mSelectRoomBean
            val officeBean = mSelectOfficeBean
            val toiletBean = mSelectToiletBean
            if (roomBean != null && officeBean != null && toiletBean != null) {
                // The three titles are joined with no separator, so titles "A", "B" and "C" give
                // "ABC".
                this["houseTypeName"] = "${roomBean.title}${officeBean.title}${toiletBean.title}"
            }

            this["floor"] = floor
            this["floors"] = floors

            mSelectRenovation?.let {
                this["renovation"] = it.type
            }

            mSelectUpStructure?.let {
                this["upStructure"] = it.type
            }

            mSelectOrientation?.let {
                this["orientation"] = it.type
            }

            mSelectProperty?.let {
                this["property"] = it.type
            }

            this["buildYear"] = buildYear
            this["introduction"] = introduce

            // mMap here is the same map being filled by this block, so the posted data includes
            // every entry written above.
            mMap?.let {
                postData(it)
            }
        }
    }

    /**
     * Requests the house-type options with the key "houseTypeName", caches them, and opens the
     * popup. On error it shows the message, and the cache stays null, so the next tap retries.
     */
    private fun getHouseTypeData() {
        val observable: Observable<ResponseBody>? =
                HouseModule.getHouseTypeList(this, "houseTypeName")
        observable?.subscribe(object : CommonSubscriber<BaseResponse<HouseTypeBean>>(this, false, false) {
            override fun onSuccess(it: BaseResponse<HouseTypeBean>?) {
                mHouseTypeBean = it?.data
                showHouseTypePop()
            }

            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }

        })
    }

    /**
     * Shared loader for the four single-choice pickers. The type argument chooses which cache to
     * fill and which popup to open once the response arrives.
     */
    private fun getTypeData(type: String) {
        val observable: Observable<ResponseBody>? =
                HouseModule.getHouseTypeList(this, type)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<List<TypeItem>>>(this, false, false) {
            override fun onSuccess(it: BaseResponse<List<TypeItem>>?) {
                when (type) {
                    TYPE_RENOVATION -> {
                        mRenovationList = it?.data
                        showSelectRenovation()
                    }

                    TYPE_UP_STRUCTURE -> {
                        mUpStructureList = it?.data
                        showSelectUpStructure()
                    }

                    TYPE_ORIENTATION -> {
                        mOrientationList = it?.data
                        showSelectOrientation()
                    }

                    TYPE_PROPERTY -> {
                        mPropertyList = it?.data
                        showSelectProperty()
                    }
                }
            }

            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }

        })
    }

    /**
     * Publishes the merged map. On success it starts the matching success screen, closes the
     * earlier screens of the flow, and then finishes this one.
     */
    private fun postData(map: Map<String, String>) {
        val observable: Observable<ResponseBody>? = HouseModule.publishHouse(this,map)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean>>(this, true, false) {
            override fun onSuccess(it: BaseResponse<HomeDataBean>?) {
                // The two branches differ only in the success screen they start and in which edit
                // screen they close, SaleEditHouseInfoActivity or EditHouseInfoActivity.
                // PublishHouseActivity and AddPictureActivity are closed in both.
                if (UserProfileData.isSaleSelf()) {
                    this@PerfectHouseInfoActivity.startSalePublishSuccessActivity()
                    ActivityUtils.finishActivity(PublishHouseActivity::class.java)
                    ActivityUtils.finishActivity(SaleEditHouseInfoActivity::class.java)
                    ActivityUtils.finishActivity(AddPictureActivity::class.java)

                } else {
                    this@PerfectHouseInfoActivity.startOwnerPublishSuccessActivity()
                    ActivityUtils.finishActivity(PublishHouseActivity::class.java)
                    ActivityUtils.finishActivity(EditHouseInfoActivity::class.java)
                    ActivityUtils.finishActivity(AddPictureActivity::class.java)
                }
                // Finishes this screen after the success screen has been started, so the success
                // screen is what the user sees next.
                finish()
            }

            // A failed publish only shows the message. The form and the map stay as they are, so
            // submitting again posts the map with its values rewritten.
            override fun onError(msg: String, code: String) {
                showCenterToast(msg)
            }

        })

    }


    /**
     * Passes the cached list, the current pick and the popup title. The callback updates both the
     * label and the pick. If the callback gives null, the label is cleared and onSubmit will ask
     * for this field again.
     */
    internal fun showSelectUpStructure() {
        this@PerfectHouseInfoActivity.showTypesOfPropertyPop(mUpStructureList, { it ->
            mTvUpstructure?.text = it?.title
            mSelectUpStructure = it
        }, mSelectUpStructure, "电梯")
    }

    /**
     * Same pattern for the renovation picker. The result feeds the "renovation" key at submit.
     */
    internal fun showSelectRenovation() {
        this@PerfectHouseInfoActivity.showTypesOfPropertyPop(mRenovationList, { it ->
            mTvRenovation?.text = it?.title
            mSelectRenovation = it
        }, mSelectRenovation, "装修")
    }

    /**
     * Same pattern for the orientation picker. The result feeds the "orientation" key at submit.
     */
    internal fun showSelectOrientation() {
        this@PerfectHouseInfoActivity.showTypesOfPropertyPop(mOrientationList, { it ->
            mTvOrientation?.text = it?.title
            mSelectOrientation = it
        }, mSelectOrientation, "朝向")
    }

    /**
     * Same pattern for the property picker. The result feeds the "property" key at submit.
     */
    internal fun showSelectProperty() {
        this@PerfectHouseInfoActivity.showTypesOfPropertyPop(mPropertyList, { it ->
            mTvProperty?.text = it?.title
            mSelectProperty = it
        }, mSelectProperty, "产权")
    }

    /**
     * Does nothing while mHouseTypeBean is null, for example when the last response carried no
     * data. The callback stores all three picks and shows their titles joined, like the submitted
     * "houseTypeName".
     */
    internal fun showHouseTypePop() {
        mHouseTypeBean?.run {
            this@PerfectHouseInfoActivity.showSelectHouseTypePop({ room, office, toilet ->
                mSelectRoomBean = room
                mSelectOfficeBean = office
                mSelectToiletBean = toilet
                mTvHouseType?.run {
                    text = "${mSelectRoomBean?.title}${mSelectOfficeBean?.title}${mSelectToiletBean?.title}"
                }
            }, this, mSelectRoomBean, mSelectOfficeBean, mSelectToiletBean)
        }

    }


}
