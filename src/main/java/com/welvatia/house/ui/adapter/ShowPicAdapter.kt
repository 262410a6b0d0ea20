/*
 * Full-screen viewer built on the carousel adapter. Images are fitted whole rather than cropped.
 * Each bound holder is stored under its position in vhMap, so the page-change handling can reach
 * the video player on a given page.
 */
package com.welvatia.house.ui.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.ui.adapter.viewholder.ImageHolder

/**
 * 全屏查看图片和视频；vhMap按真实位置记录最后绑定的holder，页面切换时据此找到视频播放器
 */
class ShowPicAdapter(context: Context, mDatas: MutableList<ImageTypeBean>) : MultipleTypesAdapter(context, mDatas) {

    /**
     * A later bind at the same position overwrites the earlier holder.
     */
    val vhMap = SparseArray<RecyclerView.ViewHolder>()

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: ImageTypeBean?, position: Int, size: Int) {
        // Recorded before super loads the content, so the entry exists even if that loading fails.
        vhMap.put(position, holder)
        // 全屏时图片完整显示
        if (holder is ImageHolder) {
            // Set on every bind because holders are reused, and it must be set before super loads
            // the image.
            holder.imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        super.onBindView(holder, data, position, size)
    }

    /**
     * Also used by MultipleTypesAdapter for its video cells.
     */
    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val player: StandardGSYVideoPlayer = view.findViewById(R.id.video_player)
    }
}
