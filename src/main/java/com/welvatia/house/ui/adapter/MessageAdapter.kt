/*
 * Binds MessageBean rows whose only bound view is a selection marker, shown in edit mode and
 * reflecting isSelect.
 */
package com.welvatia.house.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.MessageBean

class MessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {

    override fun convert(holder: BaseViewHolder, item: MessageBean) {

        val ivState = holder.getView<ImageView>(R.id.iv_select)
        if (item.isShowCheckBox) {//编辑
            ivState.visibility = View.VISIBLE
        } else {//不编辑
            ivState.visibility = View.GONE
        }
        ivState.isSelected = item.isSelect

    }

    /**
     * Sets the edit-mode flag on all loaded items and clears every selection, so switching either
     * way starts with nothing selected; notifyDataSetChanged then rebinds the rows.
     */
    fun isShowCheckBox(isShow: Boolean) {
        //刷新列表
        for (i in data.indices) {
            data[i].isShowCheckBox = isShow
            data[i].isSelect = false
        }
        notifyDataSetChanged()
    }
}
