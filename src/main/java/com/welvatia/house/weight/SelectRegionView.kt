/*
 * Shows a three-column picker of type, region and street lists. Each column is a RecyclerView
 * backed by an inner adapter that highlights one selected row. setData fills the columns from a
 * nested tree (TypeBean holds RegionBean lists, which hold StreetBean lists) and restores an
 * earlier choice by matching ids. Clicking a row stores its index, reloads the columns to its
 * right and resets their selection to row 0. With no data, the lists are hidden and an error text
 * is shown instead.
 */
package com.welvatia.house.weight

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.RegionBean
import com.welvatia.house.data.bean.StreetBean
import com.welvatia.house.data.bean.TypeBean

class SelectRegionView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    private var mRvType: RecyclerView? = null
    private var mRvRegion: RecyclerView? = null
    private var mRvStreet: RecyclerView? = null
    private var mTvNetError: TextView? = null

    /**
     * The adapters are created lazily on first access, which happens in initView during
     * construction.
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

    init {
        initView(context)
    }

    private fun initView(mContext: Context) {
        // The layout is attached directly to this LinearLayout, so the findViewById calls below
        // search it.
        LayoutInflater.from(mContext).inflate(R.layout.pop_select_region, this, true)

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

        // Picking a type loads its regions and the streets of its first region, which is the
        // leading entry added by setData. Both lower columns then scroll back to the top with row
        // 0 selected.
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            mTypeAdapter.selectedIndex = position
            mRegionAdapter.setList(mTypeAdapter.data[position].list)
            mStreetAdapter.setList(mTypeAdapter.data[position].list?.get(0)?.list)
            mRegionAdapter.selectedIndex = 0
            mRvRegion?.scrollToPosition(0)
            mStreetAdapter.selectedIndex = 0
            mRvStreet?.scrollToPosition(0)
        }
        // Picking a region reloads only the street column and keeps the type selection.
        mRegionAdapter.setOnItemClickListener { _, _, position ->
            mRegionAdapter.selectedIndex = position
            mStreetAdapter.setList(mRegionAdapter.data[position].list)
            mStreetAdapter.selectedIndex = 0
            mRvStreet?.scrollToPosition(0)
        }
        // Only the street highlight changes here; the type and region columns keep their lists and
        // selections.
        mStreetAdapter.setOnItemClickListener { _, _, position ->
            mStreetAdapter.selectedIndex = position

            val region = mRegionAdapter.data[mRegionAdapter.selectedIndex]
            val street = mStreetAdapter.data[mStreetAdapter.selectedIndex]
        }
    }

    /**
     * The passed lists are modified in place by the loop below before they are shown. The
     * selection indices are assigned only at the very end, so any early return keeps the previous
     * highlights, which are -1 before the first complete run.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        data: MutableList<TypeBean>?,
        typeBean: TypeBean?,
        regionBean: RegionBean?,
        streetBean: StreetBean?
    ) {
        // Null and an empty list are both treated as no data.
        if (data.isNullOrEmpty()) {
            mRvRegion?.visibility = View.GONE
            mRvStreet?.visibility = View.GONE
            mRvType?.visibility = View.GONE
            mTvNetError?.visibility = View.VISIBLE
            return
        } else {
            mRvRegion?.visibility = View.VISIBLE
            mRvStreet?.visibility = View.VISIBLE
            mRvType?.visibility = View.VISIBLE
            mTvNetError?.visibility = View.GONE
        }

        // Prepend an "any" entry to every region list and every street list
        for (i in 0..data.lastIndex) {
            val list = data[i].list
            list?.add(0, RegionBean(title = "不限"))
            data[i].list = list

            // A type with no region list is left as it is; the check below skips it.
            if (list == null) continue
            // Every region ends up with a street list whose first entry is the placeholder entry.
            // A null or empty list is replaced by a one-item list; otherwise the entry is
            // prepended, so streets [A, B] become [placeholder, A, B].
            for (j in 0..list.lastIndex) {
                if (list[j].list.isNullOrEmpty()) {
                    list[j].list = mutableListOf(StreetBean(title = "不限"))
                } else {
                    list[j].list?.add(0, StreetBean(title = "不限"))
                }
            }
        }

        mTypeAdapter.setList(data)

        // The last type whose id equals typeBean.id wins, and with no match the index stays 0. For
        // example, with ids [5, 7, 9] and typeBean.id 7, the result is 1.
        val mTypeIndex = if (typeBean == null) {
            0
        } else {
            var mIndex = 0
            for (i in 0..data.lastIndex) {
                if (typeBean.id == data[i].id) {
                    mIndex = i
                }
            }
            mIndex
        }

        // After the prepend above, a non-null region list holds at least the placeholder entry, so
        // this return is taken only when the chosen type has no region list.
        if (data[mTypeIndex].list.isNullOrEmpty()) {
            return
        }
        mRegionAdapter.setList(data[mTypeIndex].list)

        // Matched the same way as the type index, but within the chosen type's regions, where
        // position 0 is the placeholder entry.
        val mRegionIndex = if (regionBean == null) {
            0
        } else {
            var mIndex = 0
            for (i in 0..data[mTypeIndex].list!!.lastIndex) {
                if (regionBean.id == data[mTypeIndex].list!![i].id) {
                    mIndex = i
                }
            }
            mIndex
        }

        if (data[mTypeIndex].list!![mRegionIndex] == null) {
            return
        }
        mStreetAdapter.setList(data[mTypeIndex].list!![mRegionIndex].list)

        val mStreetIndex = if (streetBean == null) {
            0
        } else {
            // Given the loop above, each region of a non-null region list already has a non-empty
            // street list at this point.
            if (data[mTypeIndex].list!![mRegionIndex].list == null || data[mTypeIndex].list!![mRegionIndex].list!!.isEmpty()) {
                return
            }
            var mIndex = 0
            for (i in 0..data[mTypeIndex].list!![mRegionIndex].list!!.lastIndex) {
                if (streetBean.id == data[mTypeIndex].list!![mRegionIndex].list!![i].id) {
                    mIndex = i
                }
            }
            mIndex
        }

        // Each setter calls notifyDataSetChanged, so all three columns redraw with the restored
        // highlight.
        mTypeAdapter.selectedIndex = mTypeIndex
        mRegionAdapter.selectedIndex = mRegionIndex
        mStreetAdapter.selectedIndex = mStreetIndex
    }

    inner class TypeAdapter :
        BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.item_region_type) {
        /**
         * Holds the index of the highlighted row; -1 highlights none. The setter refreshes the
         * whole list so that both the previously selected row and the new one rebind.
         */
        var selectedIndex = -1
            @SuppressLint("NotifyDataSetChanged")
            set(position) {
                field = position
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: TypeBean) {
            val view = holder.getView<TextView>(R.id.tv_type)

            // Compared with the holder's position at bind time, so a row's look follows
            // selectedIndex every time the list rebinds.
            view.isSelected = selectedIndex == holder.adapterPosition

            view.text = item.title

            if (selectedIndex == holder.adapterPosition) {
                view.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                view.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }

    /**
     * Uses the same selection and highlight scheme as TypeAdapter, applied to the region column.
     */
    inner class RegionAdapter :
        BaseQuickAdapter<RegionBean, BaseViewHolder>(R.layout.item_region_region) {
        var selectedIndex = -1
            @SuppressLint("NotifyDataSetChanged")
            set(position) {
                field = position
                notifyDataSetChanged()
            }

        override fun convert(holder: BaseViewHolder, item: RegionBean) {
            val view = holder.getView<TextView>(R.id.tv_region)

            view.isSelected = selectedIndex == holder.adapterPosition

            view.text = item.title

            if (selectedIndex == holder.adapterPosition) {
                view.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                view.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }

    /**
     * Uses the same selection and highlight scheme as TypeAdapter, applied to the street column.
     */
    inner class StreetAdapter :
        BaseQuickAdapter<StreetBean, BaseViewHolder>(R.layout.item_region_street) {
        var selectedIndex = -1
            @SuppressLint("NotifyDataSetChanged")
            set(position) {
                field = position
                notifyDataSetChanged()
            }

        /**
         * Binds the street title and highlight the same way the other two adapters bind theirs.
         */
        override fun convert(holder: BaseViewHolder, item: StreetBean) {
            val view = holder.getView<TextView>(R.id.tv_street)

            view.isSelected = selectedIndex == holder.adapterPosition

            view.text = item.title

            if (selectedIndex == holder.adapterPosition) {
                view.setBackgroundColor(resources.getColor(R.color.color_bg_type_select))
            } else {
                view.setBackgroundColor(resources.getColor(R.color.color_white))
            }
        }
    }

}
