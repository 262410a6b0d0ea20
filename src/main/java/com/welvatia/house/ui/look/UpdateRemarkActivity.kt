/*
 * Lets the user view or edit a single remark passed in by the launching intent and save it through
 * the house service. The remark text, its id, a RemarkType value and an editable flag are read
 * lazily from the intent extras, then initView fills the editor, a live length/200 counter and the
 * labels from them. Saving runs from the complete button through onComplete to updateRemark, and a
 * successful reply posts an UpdateRemarkEvent carrying the id and new text before the screen
 * closes.
 */
package com.welvatia.house.ui.look

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.HomeDataBean
import com.welvatia.house.data.enumeration.RemarkType
import com.welvatia.house.data.event.UpdateRemarkEvent
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import org.greenrobot.eventbus.EventBus

class UpdateRemarkActivity : BaseActivity() {

    private var mEtRemark: EditText? = null
    private var mTvTextNum: TextView? = null
    private var mTvType: TextView? = null
    private var mTvComplete: TextView? = null   //提交
    private var mTvTitle: TextView? = null

    private val mRemark: String? by lazy {
        intent.getStringExtra("remark")
    }
    private val mId: String? by lazy {
        intent.getStringExtra("id")
    }
    private val mType: Int by lazy {
        // Defaults to -1 when the extra is absent, which matches neither RemarkType case below,
        // giving an empty type label and the edit title.
        intent.getIntExtra("type", -1)
    }
    /**
     * Defaults to true, so the remark is editable unless the caller passes false.
     */
    private val mIsEnable: Boolean by lazy {
        intent.getBooleanExtra("isEnable", true)
    }

    override val layoutId = R.layout.activity_update_remark

    private val maxLength = 200


    override fun initView() {
        mEtRemark = findViewById(R.id.et_content)
        mTvTextNum = findViewById(R.id.tv_text_num)
        mTvType = findViewById(R.id.tv_type)
        mTvComplete = findViewById(R.id.tv_complete)
        mTvTitle = findViewById(R.id.tv_title)

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        mTvComplete?.setOnClickListener {
            onComplete()
        }

        // The length filter caps the text at 200 characters, so the counter never goes past
        // 200/200. The watcher is attached before the saved remark is loaded below, so it also
        // updates the counter for that text.
        mEtRemark?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        mEtRemark?.addTextChangedListener(watcher)
        mTvTextNum?.text =
            if (!mRemark.isNullOrEmpty()) "${mRemark?.length}/$maxLength" else "0/$maxLength"
        mTvType?.text = when {
            mType == RemarkType.MINE.type -> "我的备注"
            mType == RemarkType.OTHER.type -> "客户备注"
            else -> ""
        }

        mTvTitle?.text = when {
            mType == RemarkType.MINE.type -> "修改备注"
            mType == RemarkType.OTHER.type -> "客户备注"
            else -> "修改备注"
        }

        mRemark?.let {
            mEtRemark?.setText(it)
            mEtRemark?.setSelection(it.length)
        }

        // When disabled, the remark is read-only and the submit button is removed from the layout,
        // so onComplete cannot be reached.
        if (mIsEnable) {
            mEtRemark?.isEnabled = true
            mTvComplete?.visibility = View.VISIBLE
        } else {
            mEtRemark?.isEnabled = false
            mTvComplete?.visibility = View.GONE
        }
    }

    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            mTvTextNum?.text = "${s.length}/$maxLength"
        }
    }

    private fun onComplete() {
        val content = mEtRemark?.text.toString()
        // Only an empty string is rejected, and text made only of spaces is sent as it is.
        if (content.isEmpty()) {
            showCenterToast("请输入您需要备注的内容")
            return
        }

        updateRemark(content)
    }

    //更新备注
    private fun updateRemark(remark: String) {
        // Without an id there is nothing to update, so the call returns without showing any
        // message.
        if (mId.isNullOrEmpty()) {
            return
        }
        HouseModule.updateRemark(this, mId!!, remark)
            ?.subscribe(object : CommonSubscriber<BaseResponse<HomeDataBean>>(this, true, false) {
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

                override fun onSuccess(t: BaseResponse<HomeDataBean>) {
                    showCenterToast("修改成功")
                    EventBus.getDefault().post(UpdateRemarkEvent(mId, remark))
                    finish()
                }
            })
    }

}
