/*
 * Binds OtherHouseBean rows for a list of other listings: a cover with an 8 corner radius, then
 * the house type, total price and unit price as given.
 */
package com.welvatia.house.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bratevo.common.utils.loadRoundCornerImage
import com.welvatia.house.R
import com.welvatia.house.data.bean.OtherHouseBean

class MoreHouseAdapter : BaseQuickAdapter<OtherHouseBean, BaseViewHolder>(R.layout.item_more_house) {

    override fun convert(holder: BaseViewHolder, item: OtherHouseBean) {

        // shape_image_bg is passed to the loader along with the radius.
        context.loadRoundCornerImage(holder.getView<ImageView>(R.id.iv_cover), item.image, 8,
            R.drawable.shape_image_bg)

        // tv_title shows houseTypeName, not a title field.
        holder.setText(R.id.tv_title, item.houseTypeName)

        holder.setText(R.id.tv_price, item.totalPrice)

        holder.setText(R.id.tv_unit_price, item.price)
    }
}
