/*
 * Binds each SearchKeyBean into a single item_search_associate row layout, writing its estateName
 * and address into the tv_community_name and tv_address text views.
 */
package com.welvatia.house.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchKeyBean

class SearchAdapter : BaseQuickAdapter<SearchKeyBean, BaseViewHolder>(R.layout.item_search_associate) {
    override fun convert(holder: BaseViewHolder, item: SearchKeyBean) {
        holder.setText(R.id.tv_community_name, item.estateName)
        holder.setText(R.id.tv_address, item.address)
    }
}
