/*
 * Drops down a shadowed list of sort options loaded from HouseModule.getConditions with the key
 * "sort". It highlights the option whose type matches nowType and reports the tapped option's type
 * through callBack. onCreate wires the RecyclerView and adapter before starting the request, so
 * results have a list to fill; a failed request swaps the list for an error text. callBack runs
 * before dismiss, and cancel runs in onDismiss, so a pick triggers both, callBack first.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.net.BaseResponse
import com.lxj.xpopup.impl.PartShadowPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.SortBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule

class SortPopView(
    context: Context,
    private val callBack: (String) -> Unit,
    private val cancel: ()->Unit,
    private val nowType: String?
) : PartShadowPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.pop_sort

    private var mTvNetError: TextView? = null
    private var mRvSort: RecyclerView? = null
    private val mAdapter by lazy { TypeAdapter() }

    override fun onCreate() {
        super.onCreate()
        initView()
        getData()
    }

    private fun initView() {
        mTvNetError = findViewById(R.id.tv_net_error)
        mRvSort = findViewById(R.id.rv_sort)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_line))
        mRvSort?.addItemDecoration(dividerItemDecoration)
        mRvSort?.layoutManager = LinearLayoutManager(context)
        mRvSort?.adapter = mAdapter

        // Setting selectedIndex redraws every row before callBack fires. A null type is passed on
        // as an empty string.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectedIndex = position
            callBack(mAdapter.data[position].type.orEmpty())
            dismiss()
        }
    }

    private fun getData() {
        HouseModule.getConditions(context, "sort")?.subscribe(object : CommonSubscriber<BaseResponse<MutableList<SortBean>>>(context, false, false) {

            override fun onSuccess(t: BaseResponse<MutableList<SortBean>>?) {
                t?.data?.let {
                    mRvSort?.visibility = View.VISIBLE
                    mTvNetError?.visibility = View.GONE
                    mAdapter.setList(it)
                    // Without a nowType, no row is preselected and selectedIndex keeps its value.
                    if (nowType.isNullOrEmpty()) {
                        return
                    }
                    // The loop does not stop at a match, so if several options share nowType the
                    // last one is highlighted. For example, types [a, b, b] with nowType b select
                    // index 2.
                    for (i in it.indices) {
                        if (nowType == it[i].type) {
                            mAdapter.selectedIndex = i
                        }
                    }
                }
            }

            override fun onError(msg: String?, code: String?) {
                mRvSort?.visibility = View.GONE
                mTvNetError?.visibility = View.VISIBLE
            }
        })
    }

    override fun onDismiss() {
        cancel()
        super.onDismiss()
    }

    inner class TypeAdapter : BaseQuickAdapter<SortBean, BaseViewHolder>(R.layout.item_sort_type) {

        override fun convert(holder: BaseViewHolder, item: SortBean) {
            holder.getView<TextView>(R.id.tv_type).run {

                isSelected = selectedIndex == holder.adapterPosition
                text = item.title
            }
        }

        /**
         * -1 means no row is highlighted. Each assignment calls notifyDataSetChanged, so convert
         * re-evaluates isSelected against adapterPosition for every bound row.
         */
        var selectedIndex = -1
            set(value) {
                field = value
                notifyDataSetChanged()
            }
    }
}
