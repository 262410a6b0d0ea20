/*
 * Lets the user narrow a house search with a channel switch, price and area range bars and six
 * single-choice categories, then returns the choices to the calling screen as a result bundle.
 * initView wires the views and buttons, reads the previous selection from the intent, then
 * requests the "more" condition set from HouseModule. Only after that response arrives does
 * bindData set the bar limits, restore the saved ranges and attach the switch and category
 * handlers. The m* selection fields are shared state: the intent seeds them, the pickers and
 * switch overwrite them, onClear resets them, and endSubmit packs them under the same keys the
 * intent used.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.LogUtils
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.Router
import com.welvatia.house.R
import com.welvatia.house.data.bean.MoreConditionsBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.util.showTypesOfPropertyPop
import com.welvatia.house.weight.bar.DoubleHeadedDragonBar

class MoreFilterActivity : BaseActivity() {

    /**
     * Compared only against "1"; any other value, including null, counts as off.
     */
    private var mChannel: String? = null
    /**
     * Saved "min-max" ranges from the intent, read once in bindData to restore the bar positions.
     */
    private var mPrice: String? = null
    private var mArea: String? = null
    private var mBarPrice: DoubleHeadedDragonBar? = null
    private var mBarArea: DoubleHeadedDragonBar? = null
    /**
     * Last condition set from the server; null until getData succeeds.
     */
    private var mBean: MoreConditionsBean? = null
    /**
     * Current choice per category; null means no choice and is shown as "不限".
     */
    var mProperty: TypeItem? = null
    var mRenovation: TypeItem? = null
    var mHouseType: TypeItem? = null
    var mBuildYear: TypeItem? = null
    var mFloor: TypeItem? = null
    var mUpStructure: TypeItem? = null
    var mTvType: TextView? = null
    var mTvRenovation: TextView? = null
    var mTvHouseType: TextView? = null
    var mTvFloor: TextView? = null
    var mTvElevator: TextView? = null
    var mTvHouseAge: TextView? = null
    private var mIvSwitch: ImageView? = null
    var mScrollView: NestedScrollView? = null
    var mTvNetError: TextView? = null
    override val layoutId = R.layout.activity_more_filter

    override fun initView() {
        mIvSwitch = findViewById(R.id.iv_comment_switch)
        mTvType = findViewById(R.id.tv_type)
        mTvRenovation = findViewById(R.id.tv_renovation)
        mTvHouseType = findViewById(R.id.tv_house_type)
        mTvFloor = findViewById(R.id.tv_floor)
        mTvElevator = findViewById(R.id.tv_elevator)
        mTvHouseAge = findViewById(R.id.tv_age)
        mBarPrice = findViewById(R.id.bar_price)
        mBarArea = findViewById(R.id.bar_area)
        mScrollView = findViewById(R.id.scrollview)
        mTvNetError = findViewById(R.id.tv_net_error)
        // Back closes the screen without setting a result, so the caller keeps its old filter.
        findViewById<TextView>(R.id.tv_back)?.setOnClickListener { this.finish() }
        findViewById<TextView>(R.id.tv_clear)?.setOnClickListener { onClear() }
        findViewById<TextView>(R.id.tv_sure)?.setOnClickListener { endSubmit() }
        // The intent is read before the request so that bindData can prefer the saved selection
        // over the server defaults.
        initIntentData()
        getData()
    }

    /**
     * Flips between "1" and "0"; a null or unexpected channel becomes "1".
     */
    private fun changeSwitch() {
        if (mChannel == "1") {
            mIvSwitch?.isSelected = false
            mChannel = "0"
        } else {
            mIvSwitch?.isSelected = true
            mChannel = "1"
        }
    }

    private fun endSubmit() {
        val bundle = Bundle()
        bundle.putString("channel", mChannel)
        // Bar values are joined with "-", the format bindData splits; a min of 200 and a max of
        // 800 give "200-800".
        bundle.putString("price", "${mBarPrice?.nowMinValue}-${mBarPrice?.nowMaxValue}")
        bundle.putString("area", "${mBarArea?.nowMinValue}-${mBarArea?.nowMaxValue}")
        // Null selections are still written under their keys, so the caller sees cleared
        // categories as null.
        bundle.putParcelable("renovation", mRenovation)
        bundle.putParcelable("houseType", mHouseType)
        bundle.putParcelable("property", mProperty)
        LogUtils.e("选择的产权：${mProperty?.title}")
        bundle.putParcelable("buildYear", mBuildYear)
        LogUtils.e("选择的房龄：${mBuildYear?.title}")
        bundle.putParcelable("floor", mFloor)
        bundle.putParcelable("upStructure", mUpStructure)
        Router.back(this, Activity.RESULT_OK, bundle)
    }

    private fun initIntentData() {
        // These keys match endSubmit, so one session's result can be passed back in as the next
        // session's intent.
        mChannel = intent.getStringExtra("channel")
        mPrice = intent.getStringExtra("price")
        mArea = intent.getStringExtra("area")
        mRenovation = intent.getParcelableExtra("renovation")
        mHouseType = intent.getParcelableExtra("houseType")
        mProperty = intent.getParcelableExtra("property")
        mBuildYear = intent.getParcelableExtra("buildYear")
        mFloor = intent.getParcelableExtra("floor")
        mUpStructure = intent.getParcelableExtra("upStructure")
    }

    private fun onClear() {
        // Clearing restores the server's default channel rather than switching it off; before data
        // arrives, mBean is null, so the switch is deselected and mChannel becomes null.
        mIvSwitch?.isSelected = mBean?.channel == "1"
        mChannel = mBean?.channel
        mBarPrice?.clear()
        mBarArea?.clear()
        mRenovation = null
        mTvRenovation?.text = "不限"
        mHouseType = null
        mTvHouseType?.text = "不限"
        mProperty = null
        mTvType?.text = "不限"
        mBuildYear = null
        mTvHouseAge?.text = "不限"
        mFloor = null
        mTvFloor?.text = "不限"
        mUpStructure = null
        mTvElevator?.text = "不限"
    }

    private fun getData() {
        HouseModule.getConditions(this, "more")?.subscribe(object :
            CommonSubscriber<BaseResponse<MoreConditionsBean>>(this, false, false) {
            override fun onSuccess(t: BaseResponse<MoreConditionsBean>?) {
                t?.data?.let { bindData(it) }
            }

            // On failure the form is hidden and the error text shown; the category rows and switch
            // never get listeners in that case.
            override fun onError(msg: String?, code: String?) {
                mScrollView?.visibility = View.GONE
                mTvNetError?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Called with a successful response. It restores state onto the views and registers the
     * handlers that depend on the server lists.
     */
    fun bindData(bean: MoreConditionsBean) {
        mBean = bean
        mScrollView?.visibility = View.VISIBLE
        mTvNetError?.visibility = View.GONE
        // A channel carried in the intent wins; the server value is used only when none was
        // passed.
        if (mChannel.isNullOrEmpty()) {
            mIvSwitch?.isSelected = bean.channel == "1"
            mChannel = bean.channel
        } else {
            mIvSwitch?.isSelected = mChannel == "1"
        }
        // The switch listener is set here, so taps before data arrives do nothing.
        mIvSwitch?.setOnClickListener { changeSwitch() }
        bean.price?.let {
            mBarPrice?.setMaxValue(it.toInt());
            // Saved values are converted to percentages of the server maximum; with a maximum of
            // 1000 and mPrice "200-800", 200/1000*100 gives 20 and 800/1000*100 gives 80, so
            // setPercentage(20, 80).
            if (mPrice != null) {
                val list = mPrice!!.split("-")
                mBarPrice?.setPercentage(
                    Math.round(list[0].toFloat() / it.toFloat() * 100f),
                    Math.round(list[1].toFloat() / it.toFloat() * 100f)
                )
            }
        };
        bean.area?.let {
            mBarArea?.setMaxValue(it.toInt());
            if (mArea != null) {
                val list = mArea!!.split("-")
                mBarArea?.setPercentage(
                    Math.round(list[0].toFloat() / it.toFloat() * 100f),
                    Math.round(list[1].toFloat() / it.toFloat() * 100f)
                )
            }
        };
        // Labels show the restored choices, falling back to "不限" for categories with no choice.
        mTvType?.text = mProperty?.title ?: "不限"
        mTvRenovation?.text = mRenovation?.title ?: "不限"
        mTvHouseType?.text = mHouseType?.title ?: "不限"
        mTvFloor?.text = mFloor?.title ?: "不限"
        mTvElevator?.text = mUpStructure?.title ?: "不限"
        mTvHouseAge?.text = mBuildYear?.title ?: "不限"

        //产权
        findViewById<RelativeLayout>(R.id.lay_type)?.setOnClickListener {
            // An empty or missing list leaves the row doing nothing.
            if (bean.property.isNullOrEmpty()) return@setOnClickListener
            bean.property?.let {
                val item = it[0]
                // A "不限" entry is prepended to the bean's own list the first time; after that the
                // first title matches, so later clicks add no duplicate.
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.property?.add(0, itemDefault)
                }
            }
            // The picker receives the list and the current choice; its callback stores the picked
            // item and shows its title. Unlike the other rows, no label argument is passed here.
            showTypesOfPropertyPop(bean.property, { it ->
                mTvType?.text = it?.title
                mProperty = it
            }, mProperty)
        }
        //装修
        findViewById<RelativeLayout>(R.id.lay_renovation)?.setOnClickListener {
            // Same flow as the property row, driving mRenovation and tv_renovation, with the
            // picker given the label "装修".
            if (bean.renovation.isNullOrEmpty()) return@setOnClickListener
            bean.renovation?.let {
                val item = it[0]
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.renovation?.add(0, itemDefault)
                }
            }
            showTypesOfPropertyPop(bean.renovation, { it ->
                mTvRenovation?.text = it?.title
                mRenovation = it
            }, mRenovation, "装修")
        }
        //户型
        findViewById<RelativeLayout>(R.id.lay_house_type)?.setOnClickListener {
            // Same flow, driving mHouseType and tv_house_type.
            if (bean.houseType.isNullOrEmpty()) return@setOnClickListener
            bean.houseType?.let {
                val item = it[0]
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.houseType?.add(0, itemDefault)
                }
            }
            showTypesOfPropertyPop(bean.houseType, { it ->
                mTvHouseType?.text = it?.title
                mHouseType = it
            }, mHouseType, "户型")
        }
        //楼层
        findViewById<RelativeLayout>(R.id.lay_floor)?.setOnClickListener {
            // Same flow, driving mFloor and tv_floor.
            if (bean.floor.isNullOrEmpty()) return@setOnClickListener
            bean.floor?.let {
                val item = it[0]
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.floor?.add(0, itemDefault)
                }
            }
            showTypesOfPropertyPop(bean.floor, { it ->
                mTvFloor?.text = it?.title
                mFloor = it
            }, mFloor, "楼层")
        }
        //电梯
        findViewById<RelativeLayout>(R.id.lay_elevator)?.setOnClickListener {
            // The upStructure list backs the row whose label view is mTvElevator; the choice lands
            // in mUpStructure.
            if (bean.upStructure.isNullOrEmpty()) return@setOnClickListener
            bean.upStructure?.let {
                val item = it[0]
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.upStructure?.add(0, itemDefault)
                }
            }
            showTypesOfPropertyPop(bean.upStructure, { it ->
                mTvElevator?.text = it?.title
                mUpStructure = it
            }, mUpStructure, "电梯")
        }
        //房龄
        findViewById<RelativeLayout>(R.id.lay_age)?.setOnClickListener {
            // The buildYear list backs the row whose label view is mTvHouseAge (tv_age); the
            // choice lands in mBuildYear.
            if (bean.buildYear.isNullOrEmpty()) return@setOnClickListener
            bean.buildYear?.let {
                val item = it[0]
                if (item.title != "不限") {
                    val itemDefault = TypeItem()
                    itemDefault.title = "不限"
                    bean.buildYear?.add(0, itemDefault)
                }
            }
            showTypesOfPropertyPop(bean.buildYear, { it ->
                mTvHouseAge?.text = it?.title
                mBuildYear = it
            }, mBuildYear, "房龄")
        }
    }
}
