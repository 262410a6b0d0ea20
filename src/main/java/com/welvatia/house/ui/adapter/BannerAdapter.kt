/*
 * Feeds ImageTypeBean items to a Banner carousel: each page is inflated from banner_image into an
 * ImageHolder, and its image field is loaded into the holder's ImageView. Each holder it binds is
 * also kept by page position, and callers read them through getVHMap.
 */
package com.welvatia.house.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.utils.loadNormalImg
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.ui.adapter.viewholder.ImageHolder
import com.youth.banner.util.BannerUtils

class BannerAdapter(var context: Context, mDatas: List<ImageTypeBean>) :
    com.youth.banner.adapter.BannerAdapter<ImageTypeBean, ImageHolder>(mDatas) {

    private val vhMap = SparseArray<RecyclerView.ViewHolder>()

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
    }

    override fun onBindView(holder: ImageHolder?, data: ImageTypeBean?, position: Int, size: Int) {
        val imageHolder = holder as ImageHolder
        // Keyed by page position, so binding the same position again replaces that entry and the
        // map keeps the last holder bound there.
        vhMap.append(position, imageHolder)
        context.loadNormalImg(imageHolder.imageView, data?.image)
    }

    fun getVHMap(): SparseArray<RecyclerView.ViewHolder> = vhMap
}
