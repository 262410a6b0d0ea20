/*
 * Inflates one item_home row for each SearchResultBean. convert sets no views, so each row shows
 * only what the layout itself defines.
 */
package com.welvatia.house.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchResultBean

class SearchResultAdapter : BaseQuickAdapter<SearchResultBean, BaseViewHolder>(R.layout.item_home) {
    override fun convert(holder: BaseViewHolder, item: SearchResultBean) {
    }
}
