/*
 * Lets the user pick up to eight house photos and one video, uploads each, and hands the results
 * on with the map received from the previous screen. Picked photos are compressed, then uploaded
 * one after another: each success adds to mImageList, refreshes the grid and starts the next path
 * until the batch is done. A video passes a duration check before upload and then appears as a
 * thumbnail with a delete button. onNext needs at least two photos, writes video and photos as
 * JSON into mMap under "resourcesJson", and opens the next screen.
 */
package com.welvatia.house.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.FileUtils
import com.google.gson.Gson
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.ClickUtil
import com.bratevo.common.utils.dip2px
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.VideoUtil
import com.bratevo.common.utils.loadRoundCornerImage
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageBean
import com.welvatia.house.data.bean.UploadImageBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.ResourceModule
import com.welvatia.house.ui.adapter.GridImageAdapter
import com.welvatia.house.util.CompressPicList
import com.welvatia.house.util.startPerfectHouseInfoActivity
import com.welvatia.house.util.startSelectImage
import com.welvatia.house.util.startSelectVideo
import com.welvatia.house.weight.ItemTouchCallBack
import com.zhihu.matisse.Matisse

class AddPictureActivity : BaseActivity() {
    /**
     * Photo cap, given to the adapter and used to work out how many more the picker may return.
     */
    private val MAX_HOUSE_PIC = 8
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private val REQ_SELECT_IMAGE = 1
    private val REQ_SELECT_VIDEO = 2
    /**
     * Comes from the "map" extra; when it is null, onNext validates but never navigates.
     */
    private var mMap: MutableMap<String, String>? = null
    var mLoading: LoadingDialog? = null
    var mImageAdapter: GridImageAdapter? = null
    /**
     * Current upload batch; upLoadPic reads it by index, so it is swapped for the compressed paths
     * before the chain starts.
     */
    var mPathList: List<String>? = null
    /**
     * Uploaded photos in display order, passed to the adapter on every successful upload.
     */
    var mImageList = mutableListOf<ImageBean>()
    private var mRvPic: RecyclerView? = null
    private var mVideoPath: String? = null
    /**
     * Last uploaded video, or null when none was uploaded or it was deleted.
     */
    var mVideoBean: ImageBean? = null
    var mIvDelete: ImageView? = null
    var mImVideo: ImageView? = null

    override val layoutId = R.layout.activity_add_picture

    override fun initView() {
        mMap = intent?.getSerializableExtra("map") as MutableMap<String, String>?
        mLoading = LoadingDialog(this)
        mRvPic = findViewById(R.id.recycler_house)
        mIvDelete = findViewById(R.id.iv_del)
        mImVideo = findViewById(R.id.iv_video)
        mImVideo?.run {
            setOnClickListener {
                this@AddPictureActivity.startSelectVideo(1, REQ_SELECT_VIDEO)
            }
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_next).setOnClickListener { onNext() }
        // The cast below requires this adapter to implement ItemTouchCallBack.OnItemTouchListener,
        // otherwise initView throws ClassCastException.
        mImageAdapter = GridImageAdapter(this, MAX_HOUSE_PIC, onAddPicClickListener).apply {
            setOnDeleteClickListener(ondeleteListener)
        }
        mRvPic?.layoutManager = GridLayoutManager(this, 3)
        val callback = ItemTouchCallBack()
        callback.setOnItemTouchListener(mImageAdapter as ItemTouchCallBack.OnItemTouchListener)
        mRvPic?.adapter = mImageAdapter
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(mRvPic)
    }

    private val onAddPicClickListener = GridImageAdapter.onAddPicClickListener {
        if (ClickUtil.canClick()) {
            // Asks only for the free slots: with 3 photos uploaded the picker allows 8 - 3 = 5.
            this@AddPictureActivity.startSelectImage(MAX_HOUSE_PIC - mImageList.size, REQ_SELECT_IMAGE)
        }
    }

    private val ondeleteListener = GridImageAdapter.OnDeleteClickListener { removeList(it) }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQ_SELECT_IMAGE) {
            val selected = Matisse.obtainPathResult(data)
            mPathList = selected
            // The callback gets the compressed paths, which replace the raw picks before upload
            // begins.
            this@AddPictureActivity.CompressPicList(selected) { pathList ->
                mPathList = pathList
                // 打开加载框
                mLoading?.show()
                // Starts the sequential chain at index 0; later uploads are started from
                // upLoadPic's success handler.
                upLoadPic(mPathList!![0], 0)
            }

        } else if (requestCode == REQ_SELECT_VIDEO) {
            val list = Matisse.obtainPathResult(data)
            // Only the first path is used, since the video picker is opened for a single item.
            val path = list[0]
            LogUtils.e("文件的大小：" + FileUtils.getFileLength(path) / 1024)
            LogUtils.e("视频时长：" + VideoUtil.getVideoDuration(path))
            // 去上传
            if (path.isNotEmpty()) {
                val time = VideoUtil.getVideoDuration(path)
                // Both a null duration and one whose value divided by 1000 reaches 120 are
                // rejected with a toast.
                if (time != null && time / 1000 < 120) {
                    upLoadVideo(path)
                } else {
                    showCenterToast("请选择小于120秒的视频")
                }
            }
        }
    }


    private fun removeList(position: Int) {
        // Guards against a stale position from the adapter. Both NO_POSITION and an index at or past
        // the end are ignored, so removeAt never throws here.
        if (position == RecyclerView.NO_POSITION || mImageList.size <= position) {
            return
        }
        mImageList.removeAt(position)
        // Animates the removal, then the full refresh rebinds every remaining item so later
        // positions are redrawn.
        mImageAdapter?.notifyItemRemoved(position)
        mImageAdapter?.notifyDataSetChanged()
    }

    private fun onNext() {
        if (mImageList.isEmpty()) {
            showCenterToast("请上传图片")
        } else if (mImageList.size < 2) {
            showCenterToast("请上传至少2张图片")
        } else {
            val resources = mutableListOf<UploadImageBean>()
            // The video, when present, goes first with type "2", followed by every photo with type
            // "1".
            if (mVideoBean != null) {
                resources.add(UploadImageBean("2", mVideoBean?.filePath))
            }
            mImageList?.forEach { bean ->
                resources.add(UploadImageBean("1", bean.filePath))
            }
            val json = Gson().toJson(resources)
            mMap?.put("resourcesJson", json)
            mMap?.let { startPerfectHouseInfoActivity(it) }
        }
    }

    /**
     * index is this path's position in mPathList, so the success handler knows which path comes
     * next.
     */
    fun upLoadPic(path: String, index: Int) {
        LogUtils.d("文件名称：" + path)
        ResourceModule.uploadPic(this, path)
            ?.subscribe(object : CommonSubscriber<BaseResponse<ImageBean>>(this, false, false) {
                override fun onError(msg: String, code: String) {
                    // 关闭加载框
                    mLoading?.dismiss()
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<ImageBean>?) {
                    mImageList?.add(ImageBean(t?.data?.path, t?.data?.filePath))
                    mImageAdapter?.setList(mImageList)
                    mImageAdapter?.notifyDataSetChanged()
                    // 是否已经全部上传完成
                    if (!mPathList.isNullOrEmpty()) {
                        // With 3 paths, successes at index 0 and 1 start the next upload; at index
                        // 2, 3 < 3 fails and the dialog closes.
                        if (index + 1 < mPathList!!.size) {
                            upLoadPic(mPathList!![index + 1], index + 1)
                        } else {
                            // 关闭加载框
                            mLoading?.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * Uses the same upload call as photos but neither shows nor closes mLoading, and passes true
     * as the second CommonSubscriber flag.
     */
    private fun upLoadVideo(path: String) {
        LogUtils.d("文件名称：" + path)
        ResourceModule.uploadPic(this, path)
            ?.subscribe(object : CommonSubscriber<BaseResponse<ImageBean>>(this, true, false) {
                override fun onError(msg: String, code: String) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<ImageBean>?) {
                    mVideoBean = t?.data
                    mImVideo?.run {
                        // The returned path is shown as a rounded thumbnail with an 8dp corner.
                        this@AddPictureActivity.loadRoundCornerImage(this, mVideoBean?.path, 8.dip2px)
                    }
                    mIvDelete?.visibility = View.VISIBLE
                    // Deleting only clears mVideoBean and restores the placeholder; no request is
                    // sent.
                    mIvDelete?.setOnClickListener {
                        mVideoBean = null
                        mImVideo?.setImageResource(R.mipmap.ic_add_video)
                        mIvDelete?.visibility = View.GONE
                    }
                }
            })
    }

}
