/*
 * Shows a bottom sheet with three wheel pickers for the room, office and toilet parts of a house
 * type, and reports the chosen items through mCallBack. onCreate finds the wheels, wires cancel
 * and submit, styles each wheel, then calls setData, which must come after the lookups because it
 * assigns the wheels' adapters. setData copies the lists from mHouseTypeBean into the three item
 * lists that back the adapters, so submit can map each wheel's currentItem back to a TypeItem. The
 * optional current items choose the starting wheel positions by matching type.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.HouseTypeBean
import com.welvatia.house.data.bean.TypeItem
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule

/**
 * mCallBack gets one item per wheel, in room, office, toilet order; the three mNow items only pick
 * starting positions and are not reassigned here.
 */
class SelectHouseTypeBottomPopView(context: Context,
                                   private var mCallBack: ((TypeItem?, TypeItem?, TypeItem?) -> Unit),
                                   private var mHouseTypeBean: HouseTypeBean,
                                   private var mNowRoomItem: TypeItem? = null,
                                   private var mNowOfficeItem: TypeItem? = null,
                                   private var mNowToiletItem: TypeItem? = null) :
    BottomPopupView(context) {

    private var mWheelViewRoom:WheelView?=null
    private var mWheelViewOffice:WheelView?=null
    private var mWheelViewToilet:WheelView?=null
    override fun getImplLayoutId(): Int {
        return R.layout.pop_select_house_type
    }

    /**
     * These lists are the adapter data, so position i on a wheel is element i here; they start
     * empty in init and are filled only by setData.
     */
    private var mRoomItems:MutableList<TypeItem>?=null
    private var mOfficeItems:MutableList<TypeItem>?=null
    private var mToiletItems:MutableList<TypeItem>?=null

    init {
        mRoomItems = arrayListOf()
        mOfficeItems = arrayListOf()
        mToiletItems = arrayListOf()
    }

    override fun onCreate() {
        super.onCreate()
        mWheelViewRoom = findViewById(R.id.op_room)
        mWheelViewOffice = findViewById(R.id.op_office)
        mWheelViewToilet = findViewById(R.id.op_toilet)
        // Cancel closes the sheet without calling mCallBack.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // currentItem indexes the same list the adapter was built from. An empty list gives a
            // null item.
            val roomItem = mWheelViewRoom?.currentItem?.let { it1 -> mRoomItems?.getOrNull(it1) }
            val officeItem = mWheelViewOffice?.currentItem?.let { it1 -> mOfficeItems?.getOrNull(it1) }
            val toiletItem = mWheelViewToilet?.currentItem?.let { it1 -> mToiletItems?.getOrNull(it1) }
            mCallBack.invoke(roomItem,officeItem,toiletItem)
            dismiss()
        }
        // Styling runs before setData, and setData runs last because it needs the wheels found
        // above.
        initWheelView(mWheelViewRoom)
        initWheelView(mWheelViewOffice)
        initWheelView(mWheelViewToilet)
        setData(mHouseTypeBean)
    }

    /**
     * Gives all three wheels the same look; non-cyclic means scrolling stops at the ends instead
     * of wrapping, and a missing view makes every call a no-op.
     */
    private fun initWheelView(wheelView: WheelView?) {
        wheelView?.setTextSize(14f)
        wheelView?.setLineSpacingMultiplier(2f)
        wheelView?.setCyclic(false)
        wheelView?.setDividerColor(Color.parseColor("#F8FAFA"))
        wheelView?.setDividerType(WheelView.DividerType.RECTANGLE)
    }

    private fun getTypeData(){
        HouseModule.getHouseTypeList(context,"houseTypeName")
            ?.subscribe(object :CommonSubscriber<BaseResponse<HouseTypeBean>>(context, false, false){
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<HouseTypeBean>?) { }
            })
    }

    private fun setData(bean:HouseTypeBean){
        // addAll appends, and setData runs once per onCreate; a null list from the bean leaves
        // that wheel empty.
        bean.houseTypeRoom?.let { mRoomItems?.addAll(it) }
        bean.houseTypeOffice?.let { mOfficeItems?.addAll(it) }
        bean.houseTypeWei?.let { mToiletItems?.addAll(it) }
        mWheelViewRoom?.adapter = ArrayWheelAdapter<TypeItem>(mRoomItems)
        mWheelViewOffice?.adapter = ArrayWheelAdapter<TypeItem>(mOfficeItems)
        mWheelViewToilet?.adapter = ArrayWheelAdapter<TypeItem>(mToiletItems)

        // Preselects the entry whose type equals mNowRoomItem's type. The loop does not stop at a
        // hit, so the last match wins: with types [1, 2, 2] and a current type of 2 the wheel
        // starts at index 2. With no match or no current item, currentItem is left untouched.
        mRoomItems?.let {
            mNowRoomItem?.let { item ->
                for (i in it.indices) {
                    if(item.type==it[i].type){
                        mWheelViewRoom?.currentItem = i
                    }
                }
            }
        }

        // Same type matching as for rooms, applied to the office wheel.
        mOfficeItems?.let {
            mNowOfficeItem?.let { item ->
                for (i in it.indices) {
                    if(item.type==it[i].type){
                        mWheelViewOffice?.currentItem = i
                    }
                }
            }
        }

        // Same type matching again, applied to the toilet wheel.
        mToiletItems?.let {
            mNowToiletItem?.let { item ->
                for (i in it.indices) {
                    if(item.type==it[i].type){
                        mWheelViewToilet?.currentItem = i
                    }
                }
            }
        }
    }
}
