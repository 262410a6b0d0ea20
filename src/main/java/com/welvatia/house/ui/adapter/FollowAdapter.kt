/*
 * Lists HouseBean items with the same row layout as the home list, item_home; its convert override
 * sets no view.
 */
package com.welvatia.house.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.HouseBean

class FollowAdapter : BaseQuickAdapter<HouseBean, BaseViewHolder>(R.layout.item_home) {
    override fun convert(holder: BaseViewHolder, item: HouseBean) {
    }
}
