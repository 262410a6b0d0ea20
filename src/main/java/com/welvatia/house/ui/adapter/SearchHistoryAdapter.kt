/*
 * Binds each SearchKeyBean into an item_search_history row, filling tv_community_name and
 * tv_address with the same two fields that SearchAdapter uses.
 */
package com.welvatia.house.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchKeyBean

class SearchHistoryAdapter : BaseQuickAdapter<SearchKeyBean, BaseViewHolder>(R.layout.item_search_history) {
    override fun convert(holder: BaseViewHolder, item: SearchKeyBean) {
        holder.setText(R.id.tv_community_name, item.estateName)
        holder.setText(R.id.tv_address, item.address)
    }
}
