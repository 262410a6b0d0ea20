/*
 * Carousel adapter for listing media. Item type 2 shows a video player, and every other type, or
 * missing data, shows an image. getItemViewType picks the type, onCreateHolder inflates the
 * matching layout, and onBindView loads the image or sets up the video address. The caller's list
 * is kept by reference, so items the caller adds to it later become visible here.
 */
package com.welvatia.house.ui.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.utils.loadNormalImg
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.ui.adapter.viewholder.ImageHolder
import com.youth.banner.util.BannerUtils

/**
 * 房源轮播：type 1 图片，type 2 视频（GSY播放器），其他按图片显示
 */
open class MultipleTypesAdapter(var context: Context, mDatas: MutableList<ImageTypeBean>) :
    com.youth.banner.adapter.BannerAdapter<ImageTypeBean, RecyclerView.ViewHolder>(mDatas) {

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }

    init {
        // BannerAdapter copies the list; hold the caller's own, which it fills later
        this.mDatas = mDatas
    }

    /**
     * For example, type 2 maps to TYPE_VIDEO, while type 1, type 3 or null data maps to
     * TYPE_IMAGE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getRealData(position)?.type == TYPE_VIDEO) TYPE_VIDEO else TYPE_IMAGE
    }

    /**
     * The video holder class is declared in ShowPicAdapter, and this base class reuses it.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_VIDEO) {
            ShowPicAdapter.VideoHolder(BannerUtils.getView(parent, R.layout.banner_video))
        } else {
            ImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
        }
    }

    /**
     * A null image reaches the player or the image loader as null. Holders of any other class are
     * left untouched.
     */
    override fun onBindView(holder: RecyclerView.ViewHolder?, data: ImageTypeBean?, position: Int, size: Int) {
        when (holder) {
            is ShowPicAdapter.VideoHolder -> holder.player.setUp(data?.image, true, null)
            is ImageHolder -> context.loadNormalImg(holder.imageView, data?.image)
        }
    }
}
