/*
 * Binds invitation records: each row shows the invited user's head image through loadHeadImg, plus
 * the username and createTime exactly as they arrive.
 */
package com.welvatia.house.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.loadHeadImg
import com.welvatia.house.R
import com.welvatia.house.data.bean.InvateBean

class InvateAdapter : BaseQuickAdapter<InvateBean, BaseViewHolder>(R.layout.item_invate_record) {

    override fun convert(holder: BaseViewHolder, item: InvateBean) {

        context.loadHeadImg(holder.getView<ImageView>(R.id.iv_head), item.headImage)

        holder.setText(R.id.tv_name, item.username)

        holder.setText(R.id.tv_time, item.createTime)
    }
}
