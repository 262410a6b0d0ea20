/*
 * Binds TaskBean rows for the user's task list. The icon and description are copied in, then type
 * picks the action label on tv_sure and whether it is enabled. Types 0 to 2 count as finished when
 * status is "1". Type 3 counts as finished by comparing completed deals against the target number.
 */
package com.welvatia.house.ui.adapter

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.loadNormalImg
import com.welvatia.house.R
import com.welvatia.house.data.bean.TaskBean

class MineTaskAdapter(var activity: FragmentActivity) :
        BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_mine_activity) {

    override fun convert(holder: BaseViewHolder, item: TaskBean) {

        context.loadNormalImg(holder.getView<ImageView>(R.id.iv_activity), item.icon)

        holder.setText(R.id.tv_desc, item.taskDesc)

        // Any type other than "0" to "3" leaves tv_sure and tv_title unset.
        when (item.type) {
            //任务类型(0-邀请用户任务,1-绑定银行卡任务,2-评价任务,3-邀请成交任务)
            "0" -> {//邀请用户任务
                // Only status "1" counts as done. Any other value, null included, keeps the button
                // enabled with its action label.
                if (item.status == "1") {
                    holder.setText(R.id.tv_sure, "已完成")
                    holder.setEnabled(R.id.tv_sure, false)
                } else {
                    holder.setText(R.id.tv_sure, "立即邀请")
                    holder.setEnabled(R.id.tv_sure, true)
                }
                holder.setText(R.id.tv_title, item.taskName)
            }
            "1" -> {//绑定银行卡任务
                if (item.status == "1") {
                    holder.setText(R.id.tv_sure, "已完成")
                    holder.setEnabled(R.id.tv_sure, false)
                } else {
                    holder.setText(R.id.tv_sure, "立即绑定")
                    holder.setEnabled(R.id.tv_sure, true)
                }
                holder.setText(R.id.tv_title, item.taskName)
            }
            "2" -> {//评价任务
                if (item.status == "1") {
                    holder.setText(R.id.tv_sure, "已完成")
                    holder.setEnabled(R.id.tv_sure, false)
                } else {
                    holder.setText(R.id.tv_sure, "立即评价")
                    holder.setEnabled(R.id.tv_sure, true)
                }
                holder.setText(R.id.tv_title, item.taskName)
            }
            "3" -> {//邀请成交任务

                // Both counts must be non-empty strings before parsing. If either is missing, the
                // button text and enabled state are not touched.
                if (!item.number.isNullOrEmpty() && !item.completeNum.isNullOrEmpty()
                ) {//完成数量达到邀请数量,就不能再邀请了
                    // For example, completeNum "3" against number "3" gives 3 >= 3, so the button
                    // reads done and is disabled; "2" against "3" keeps it enabled.
                    if (item.completeNum!!.toInt() >= item.number!!.toInt()) {
                        holder.setText(R.id.tv_sure, "已完成")
                        holder.setEnabled(R.id.tv_sure, false)
                    } else {
                        holder.setText(R.id.tv_sure, "立即邀请")
                        holder.setEnabled(R.id.tv_sure, true)
                    }
                }
                // The title carries the progress, e.g. the task name followed by （2/3）.
                holder.setText(R.id.tv_title, "${item.taskName}（${item.completeNum}/${item.number}）")
            }
        }
    }
}
