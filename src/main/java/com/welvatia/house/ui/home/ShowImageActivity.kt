/*
 * Shows a full-screen pager of images and videos taken from the ShowImageBean in the intent extra
 * "bean", opening at the page given by the "position" extra. The banner adapter keeps a holder per
 * page. The first video holder found on a selected page becomes the tracked player, which then
 * pauses and resumes with the activity. Tapping any page closes the screen, and all videos are
 * released on destroy.
 */
package com.welvatia.house.ui.home

import androidx.viewpager.widget.ViewPager
import com.bratevo.common.ui.base.BaseActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.data.bean.ShowImageBean
import com.welvatia.house.ui.adapter.MultipleTypesAdapter
import com.welvatia.house.ui.adapter.ShowPicAdapter
import com.youth.banner.Banner

class ShowImageActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_show_image

    override val translucentStatus: Boolean
        get() = true

    override val darkMode: Boolean
        get() = true

    private var mBanner: Banner<ImageTypeBean, ShowPicAdapter>? = null
    private var mBannerAdapter: ShowPicAdapter? = null
    private val mImageList: MutableList<ImageTypeBean> = ArrayList()

    private var player: StandardGSYVideoPlayer? = null
    override fun initView() {
        mBanner = findViewById(R.id.banner)
        setData()
    }

    private fun setData() {
        mImageList.clear()
        // If the extra is missing or has no images, the list stays empty and the banner gets an
        // empty adapter.
        val bean: ShowImageBean? = intent.getParcelableExtra("bean")
        if (bean?.images != null) {
            mImageList.addAll(bean.images!!)
        }
        initBannerData()
    }

    private fun initBannerData() {
        mBannerAdapter = ShowPicAdapter(this, mImageList)
        var currentPosition = intent?.getIntExtra("position", 0) ?: 0
        mBanner?.addBannerLifecycleObserver(this)?.setAdapter(mBannerAdapter)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener,
                com.youth.banner.listener.OnPageChangeListener {
                // The player is captured only once, from the first selected page whose holder is a
                // VideoHolder. After that, selecting any page other than 0 resets it; for example,
                // moving to page 2 resets the tracked video.
                override fun onPageSelected(position: Int) {
                    val holder = mBannerAdapter?.vhMap?.get(position)
                    if (player == null) {
                        if (holder is ShowPicAdapter.VideoHolder) {
                            player = holder.player
                        }
                    } else {
                        if (position != 0) {
                            player?.onVideoReset()
                        }
                    }

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })?.setOnBannerListener { _, position ->
                kotlin.run {
                    finish()
                }
            }
        mBanner?.removeIndicator()
        // The intent position is shifted by one and applied without animation, so position 0 opens
        // banner item 1.
        mBanner?.setCurrentItem(currentPosition + 1, false)
    }

    override fun onPause() {
        super.onPause()
        // Nothing happens here until a video page has been selected, because the player is still
        // null.
        player?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        player?.onVideoResume()
    }

    /**
     * 页面销毁时释放所有视频
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onBackPressed() {
        // The player's callbacks are cleared before the back press finishes the activity.
        player?.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
