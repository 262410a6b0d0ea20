/*
 * Carousel adapter for MineBannerBean pages: each page inflates banner_image into an ImageHolder
 * and loads cover with a corner radius of 12.
 */
package com.welvatia.house.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.utils.loadRoundCornerImage
import com.welvatia.house.R
import com.welvatia.house.data.bean.MineBannerBean
import com.welvatia.house.ui.adapter.viewholder.ImageHolder
import com.youth.banner.util.BannerUtils

class MineBannerAdapter(var context: Context, mDatas: List<MineBannerBean>) :
    com.youth.banner.adapter.BannerAdapter<MineBannerBean, ImageHolder>(mDatas) {

    private val vhMap = SparseArray<RecyclerView.ViewHolder>()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
    }

    override fun onBindView(holder: ImageHolder?, data: MineBannerBean?, position: Int, size: Int) {
        val imageHolder = holder as ImageHolder
        // Records the bound holder under its page position; binding that position again replaces
        // the entry, and getVHMap hands the map to callers.
        vhMap.append(position, imageHolder)
        context.loadRoundCornerImage(imageHolder.imageView, data?.cover, 12)
    }

    fun getVHMap(): SparseArray<RecyclerView.ViewHolder> = vhMap
}
