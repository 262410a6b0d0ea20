/*
 * Collects a feedback text, a contact phone and up to three pictures, then posts them through
 * AccountModule.feedBack. Pictures picked in the image chooser come back in onActivityResult and
 * are compressed. upLoadPic then sends them one at a time, and each success adds an ImageBean to
 * mImageList before the next index starts. mImageList is shared by the picture grid and the submit
 * call, which sends the filePath of its first three entries.
 */
package com.welvatia.house.ui.mine

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.LoadingDialog
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.ClickUtil
import com.bratevo.common.utils.LogUtils
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageBean
import com.welvatia.house.net.AccountModule
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.ResourceModule
import com.welvatia.house.ui.adapter.GridImageAdapter
import com.welvatia.house.util.CompressPicList
import com.welvatia.house.util.startSelectImage
import com.zhihu.matisse.Matisse

class FeedBackActivity : BaseActivity(){
    /**
     * Used both by the LengthFilter on the content field and as the divisor in the counter, e.g.
     * "42/100".
     */
    private val maxLength = 100
    private var mTvTextNum: TextView?= null
    private var mEtContent: EditText?= null
    private var mEtPhone: EditText?= null
    private var mRvPic: RecyclerView?= null
    /**
     * The picker asks only for the free slots: with one picture already uploaded, 3 - 1 = 2.
     */
    private val MAX_PIC = 3
    private var REQ_SELECT_PIC = 1
    var mImageAdapter: GridImageAdapter?= null
    /**
     * Compressed local paths of the current selection; upLoadPic reads it by index to chain the
     * uploads.
     */
    var mPathList: List<String>?= null
    /**
     * Gains one entry per successful upload; the grid shows it and postFeedBack sends it.
     */
    var mImageList: MutableList<ImageBean> = mutableListOf()
    var mLoading: LoadingDialog?= null

    override val layoutId: Int
        get() = R.layout.activity_feedback


    override fun initView() {
        mTvTextNum = findViewById(R.id.tv_text_num)
        mEtContent = findViewById(R.id.et_content)
        mEtPhone = findViewById(R.id.et_phone)
        mRvPic = findViewById(R.id.rv_pic)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_submit).setOnClickListener { onSubmit() }

        mLoading = LoadingDialog(this)
        mEtContent?.addTextChangedListener(watcher)
        // Typed or pasted text past maxLength is cut off, so the counter never shows more than
        // 100/100.
        mEtContent?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        mImageAdapter = GridImageAdapter(this, MAX_PIC, onAddPicClickListener)
        mImageAdapter?.setOnDeleteClickListener(ondeleteListener)
        mRvPic?.layoutManager = GridLayoutManager(this, 3)
        mRvPic?.adapter = mImageAdapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or any other request code, leaves the current pictures unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_SELECT_PIC) {
                mPathList = Matisse.obtainPathResult(data)
                // Compression hands back new paths, which replace the raw picker paths before the
                // upload of index 0 starts; the loading dialog stays up until the chain ends.
                CompressPicList(mPathList) { pathList ->
                    mPathList = pathList
                    mLoading?.show()
                    upLoadPic(mPathList!![0], 0)
                }
            }
        }
    }

    private fun onSubmit() {
        val remark = mEtContent?.text.toString()
        val phone = mEtPhone?.text.toString()
        // Only emptiness is checked, content first and then phone; the phone number's format is
        // not validated.
        if (remark.isEmpty()){
            showCenterToast("请输入您需要反馈的问题")
            return
        }
        if (phone.isEmpty()){
            showCenterToast("请输入联系电话")
            return
        }
        postFeedBack(remark, phone)
    }

    private val onAddPicClickListener =
        GridImageAdapter.onAddPicClickListener {// 设置添加图片的点击事件
            if (ClickUtil.canClick()) {
                startSelectImage(MAX_PIC - mImageList.size, REQ_SELECT_PIC)
            }
        }

    private val ondeleteListener = GridImageAdapter.OnDeleteClickListener { position -> removeList(position) }

    private fun removeList(position: Int) {
        // The adapter may report NO_POSITION or a stale index; both are ignored instead of throwing.
        if (position == RecyclerView.NO_POSITION || mImageList.size <= position) {
            return
        }
        // Later pictures shift down one index, so postFeedBack's three slots move with them.
        mImageList.removeAt(position)
        mImageAdapter?.notifyItemRemoved(position)
        mImageAdapter?.notifyDataSetChanged()
    }

    /**
     * 上传图片
     */
    fun upLoadPic(path: String, index: Int) {
        LogUtils.d("文件名称：$path")
        // Recursion happens only from onSuccess, so the next file starts only after the previous
        // response arrives.
        val observable = ResourceModule.uploadPic(this, path)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<ImageBean?>?>(this, false, false) {
            override fun onError(msg: String?, code: String?) {
                // A failure ends the chain: later paths are not uploaded, and pictures already
                // added stay in mImageList.
                mLoading?.dismiss()
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<ImageBean?>?) {
                // Both fields come from the response; filePath is the one postFeedBack later
                // submits.
                mImageList.add(ImageBean(t?.data?.path, t?.data?.filePath))
                mImageAdapter?.setList(mImageList)
                mImageAdapter?.notifyDataSetChanged()
                if (null == mPathList || mPathList!!.isEmpty()) {
                    return
                }
                // With three paths, index 0 leads to 1 and then to 2; at index 2, 2 + 1 < 3 is
                // false, so the dialog is dismissed.
                if (index + 1 < mPathList!!.size) {
                    upLoadPic(mPathList!![index + 1], index + 1)
                } else {
                    mLoading?.dismiss()
                }
            }

        })
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            mTvTextNum?.text = "" + s.length + "/" + maxLength
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    private fun postFeedBack(remark: String, phone: String){
        // getOrNull yields null for empty slots; with one picture, the second and third arguments
        // are null.
        val observable = AccountModule.feedBack(this, remark, phone, mImageList.getOrNull(0)?.filePath,
            mImageList.getOrNull(1)?.filePath, mImageList.getOrNull(2)?.filePath)
        observable?.subscribe(object : CommonSubscriber<BaseResponse<ImageBean?>?>(this, false, false){
            override fun onError(msg: String?, code: String?) {
                // On failure the activity stays open, so the typed text and pictures remain for
                // another try.
                showCenterToast(msg)
            }

            override fun onSuccess(t: BaseResponse<ImageBean?>?) {
                showCenterToast("提交成功")
                finish()
            }

        })

    }
}
