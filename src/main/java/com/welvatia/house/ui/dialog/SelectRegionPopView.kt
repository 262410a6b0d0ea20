/*
 * Shows a drop-down panel with three linked lists (type, region and street) filled from the
 * "region" conditions fetched for the given city, and reports the chosen triple through callBack.
 * onCreate finds the views and attaches the adapters, then getData loads the data. bindData puts a
 * "不限" entry at the front of every region and street level and preselects the entries whose ids
 * match the incoming typeBean, regionBean and streetBean. Each adapter keeps its own
 * selectedIndex, and clicking a type or region replaces the lists below it and resets their
 * selection to the first entry. Picking a street fires callBack and dismisses the popup, which
 * also runs cancel.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.net.BaseResponse
import com.lxj.xpopup.impl.PartShadowPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.RegionBean
import com.welvatia.house.data.bean.StreetBean
import com.welvatia.house.data.bean.TypeBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule

/**
 * 位置筛选 PopView
 */
class SelectRegionPopView(context: Context,
                          private var city: String,
                          private var typeBean: TypeBean?,
                          private var regionBean: RegionBean?,
                          private var streetBean: StreetBean?,
                          private var callBack: (TypeBean?, RegionBean?, StreetBean?) -> Unit,
                          private var cancel: () -> Unit) : PartShadowPopupView(context) {

    /**
     * View references stay null until onCreate finds them, so every later access goes through a
     * safe call.
     */
    private var mRvType: RecyclerView? = null
    private var mRvRegion: RecyclerView? = null
    private var mRvStreet: RecyclerView? = null
    private var mTvNetError: TextView? = null

    /**
     * Each adapter is created on first use in onCreate and keeps its own selectedIndex, which the
     * click handlers read across all three lists.
     */
    private val mTypeAdapter by lazy {
        TypeAdapter()
    }

    private val mRegionAdapter by lazy {
        RegionAdapter()
    }

    private val mStreetAdapter by lazy {
        StreetAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        mRvType = findViewById(R.id.rv_type)
        mRvRegion = findViewById(R.id.rv_region)
        mRvStreet = findViewById(R.id.rv_street)
        mTvNetError = findViewById(R.id.tv_net_error)
        mRvType?.layoutManager = LinearLayoutManager(context)
        mRvRegion?.layoutManager = LinearLayoutManager(context)
        mRvStreet?.layoutManager = LinearLayoutManager(context)
        mRvType?.adapter = mTypeAdapter
        mRvRegion?.adapter = mRegionAdapter
        mRvStreet?.adapter = mStreetAdapter

        // Switching type shows that type's regions and the streets of its first region, which
        // after bindData is the "不限" placeholder with a one-item street list; both lower
        // selections then reset to 0 and scroll back to the top.
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            mTypeAdapter.selectedIndex = position
            mRegionAdapter.setList(mTypeAdapter.data[position].list)
            mStreetAdapter.setList(mTypeAdapter.data[position].list?.get(0)?.list)

            mRegionAdapter.selectedIndex = 0
            mRvRegion?.scrollToPosition(0)
            mStreetAdapter.selectedIndex = 0
            mRvStreet?.scrollToPosition(0)
        }
        // Picking a region only refills the street list; the type selection is kept.
        mRegionAdapter.setOnItemClickListener { _, _, position ->
            mRegionAdapter.selectedIndex = position
            mStreetAdapter.setList(mRegionAdapter.data[position].list)
            mStreetAdapter.selectedIndex = 0
            mRvStreet?.scrollToPosition(0)
        }
        // The callback reads the current selectedIndex of all three adapters. A "不限" row has no
        // id, so it is passed as null: type A, region "不限" and street "不限" give callBack(A, null,
        // null).
        mStreetAdapter.setOnItemClickListener { _, _, position ->
            mStreetAdapter.selectedIndex = position
            val region = mRegionAdapter.data[mRegionAdapter.selectedIndex]
            val street = mStreetAdapter.data[mStreetAdapter.selectedIndex]
            val type = mTypeAdapter.data[mTypeAdapter.selectedIndex]
            callBack(type, if (region.id.isNullOrEmpty()) null else region, if (street.id.isNullOrEmpty()) null else street)
            dismiss()
        }
        // Loading starts only after the listeners are attached.
        getData()
    }

    private fun getData() {
        // The result arrives asynchronously, so the lists stay empty until onSuccess or onError
        // runs.
        HouseModule.getConditions(context, "region", city)?.subscribe(
                object : CommonSubscriber<BaseResponse<List<TypeBean>>>(context, false, false) {
                    // On failure all three lists are hidden and only the error text is shown.
                    override fun onError(msg: String?, code: String?) {
                        mRvType?.visibility = View.GONE
                        mRvRegion?.visibility = View.GONE
                        mRvStreet?.visibility = View.GONE
                        mTvNetError?.visibility = View.VISIBLE
                    }

                    override fun onSuccess(t: BaseResponse<List<TypeBean>>?) {
                        t?.data?.let { bindData(it as MutableList<TypeBean>) }
                    }
                })
    }

    /**
     * Changes the fetched beans in place by adding the placeholder rows, then sets the initial
     * list contents and selections.
     */
    private fun bindData(typeList: MutableList<TypeBean>?) {
        mRvType?.visibility = View.VISIBLE
        mRvRegion?.visibility = View.VISIBLE
        mRvStreet?.visibility = View.VISIBLE
        mTvNetError?.visibility = View.GONE

        // Visibility is reset before this check, so an empty response still shows the three empty
        // lists and not the error text.
        if (typeList.isNullOrEmpty())
            return
        // 在每级数据的首位添加上不限数据
        typeList.forEachIndexed { _, typeBean ->
            typeBean.list?.add(0, RegionBean(title = "不限"))
            // Every region ends up with a street list that starts with a "不限" row. A null or empty
            // list is replaced by a list holding only that row, so each region shows at least one
            // street.
            typeBean.list?.forEachIndexed { _, regionBean ->
                if ((regionBean.list != null) && regionBean.list!!.isNotEmpty()) {
                    regionBean.list?.add(0, StreetBean(title = "不限"))
                } else {
                    regionBean.list = mutableListOf(StreetBean(title = "不限"))
                }
            }

        }
        // The type list is shown before any selection is worked out.
        mTypeAdapter.setList(typeList)
        // 将每级默认选项设置为不限
        var typePosition = 0
        // 如果传入类型筛选则默认选中该类型，否则默认选中第一个类型
        if (this.typeBean != null) {
            // Types are matched by id. If several match, the last one wins, and with no match the
            // first type stays selected.
            typeList.forEachIndexed { index, type ->
                if (this.typeBean?.id == type.id) {
                    typePosition = index
                }
            }
        }
        // If the chosen type has no regions, the method returns before any selectedIndex is set,
        // so all three adapters keep -1 and no row is highlighted.
        if (typeList[typePosition].list.isNullOrEmpty())
            return
        mRegionAdapter.setList(typeList[typePosition].list)
        var regionPosition = 0
        // 如果传入区域筛选则默认选中区域，否则默认选中不限
        if (regionBean != null) {
            // The region search looks only inside the chosen type. With no match, index 0, the
            // "不限" row, stays selected.
            typeList[typePosition].list?.forEachIndexed { index, region ->
                if (regionBean?.id == region.id) {
                    regionPosition = index
                }
            }
        }
        if (typeList[typePosition].list!![regionPosition] == null) return
        // Shows the streets of the chosen region, with its "不限" row first.
        mStreetAdapter.setList(typeList[typePosition].list!![regionPosition].list)
        var streetPosition = 0
        // 如果传入板块筛选则默认选中板块，否则默认选中不限
        if (streetBean != null) {
            if (typeList[typePosition].list!![regionPosition].list.isNullOrEmpty()) return
            typeList[typePosition].list!![regionPosition].list!!.forEachIndexed { index, street ->
                if (this@SelectRegionPopView.streetBean?.id == street.id) {
                    streetPosition = index
                }
            }
        }
        // The three selections are applied together at the end, and each setter refreshes its
        // whole list.
        mTypeAdapter.selectedIndex = typePosition
        mRegionAdapter.selectedIndex = regionPosition
        mStreetAdapter.selectedIndex = streetPosition
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_select_region
    }

    /**
     * cancel runs on every dismiss, including the one that follows a street pick, and before the
     * base class handles the dismiss.
     */
    override fun onDismiss() {
        cancel()
        super.onDismiss()
    }

    /**
     * A selectedIndex of -1 means no row is highlighted. The setter refreshes the whole list so
     * that both the old and the new selected rows redraw.
     */
    inner class TypeAdapter : BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.item_region_type) {
        var selectedIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * A row is drawn as selected when its adapterPosition equals selectedIndex; that row gets
         * the selected background and every other row gets white.
         */
        override fun convert(holder: BaseViewHolder, item: TypeBean) {
            val tvHotSearch = holder.getView<TextView>(R.id.tv_type)
            tvHotSearch.isSelected = selectedIndex == holder.adapterPosition
            tvHotSearch.text = item.title
            if (selectedIndex == holder.adapterPosition) {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }

    /**
     * Uses the same selection pattern as TypeAdapter for the region column.
     */
    inner class RegionAdapter : BaseQuickAdapter<RegionBean, BaseViewHolder>(R.layout.item_region_region) {
        var selectedIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: RegionBean) {
            val tvHotSearch = holder.getView<TextView>(R.id.tv_region)
            tvHotSearch.isSelected = selectedIndex == holder.adapterPosition
            tvHotSearch.text = item.title
            if (selectedIndex == holder.adapterPosition) {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }

    /**
     * Uses the same selection pattern for the street column, whose click ends the selection.
     */
    inner class StreetAdapter : BaseQuickAdapter<StreetBean, BaseViewHolder>(R.layout.item_region_street) {
        var selectedIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: StreetBean) {
            val tvHotSearch = holder.getView<TextView>(R.id.tv_street)
            tvHotSearch.isSelected = selectedIndex == holder.adapterPosition
            tvHotSearch.text = item.title
            if (selectedIndex == holder.adapterPosition) {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                tvHotSearch.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }
}
