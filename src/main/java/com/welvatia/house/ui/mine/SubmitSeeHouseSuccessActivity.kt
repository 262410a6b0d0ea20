/*
 * Shows the confirmation screen after a house-viewing request is submitted. The TripBean passed in
 * the launching intent is listed as a single row in a RecyclerView. A phrase inside the content
 * text is made clickable and opens the recharge screen. The other buttons close this screen or
 * open the main screen with argument 2 or 0.
 */
package com.welvatia.house.ui.mine

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.data.bean.TripBean
import com.welvatia.house.ui.adapter.PublishSuccessTripAdapter
import com.welvatia.house.util.startMainActivity
import com.welvatia.house.util.startRechargeActivity

class SubmitSeeHouseSuccessActivity : BaseActivity() {
    private var mAdapter: PublishSuccessTripAdapter? = null
    private var mRvTrip: RecyclerView? = null
    private var mTvContent: TextView? = null
    private val mData: MutableList<TripBean> = mutableListOf()
    /**
     * Read lazily from the "tripBean" intent extra on first access, which happens in initView; it
     * is null when the extra is absent.
     */
    private val tripBean by lazy {
        intent.getSerializableExtra("tripBean") as TripBean?
    }

    override val layoutId: Int = R.layout.activity_submit_see_house_success
    /**
     * Attached to a phrase in mTvContent; updateDrawState draws that phrase in the theme color,
     * underlined, on a transparent background.
     */
    var clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            startRechargeActivity()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.color_theme)
            ds.isUnderlineText = true
            ds.bgColor = resources.getColor(R.color.color_transparent)
        }
    }

    override fun initView() {
        mTvContent = findViewById(R.id.tv_content1)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_trip).setOnClickListener {
            startMainActivity(2)
        }
        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            startMainActivity(0)
        }
        mRvTrip = findViewById(R.id.rv_trip)
        mRvTrip?.let {
            it.layoutManager = LinearLayoutManager(this)
        }
        mAdapter = PublishSuccessTripAdapter(this, mData)
        mRvTrip?.let { it.adapter = mAdapter }
        // The row is added after the adapter is attached, so notifyDataSetChanged is needed for it
        // to appear; with no extra the list stays empty.
        tripBean?.let { mData.add(it) }
        mAdapter?.notifyDataSetChanged()
        val content = if (tripBean?.channel == "2") resources.getString(R.string.look_sure_house_submit_success)
        else resources.getString(R.string.look_sure_house_submit_success)
        // The span starts at the first occurrence of this six-character phrase, and its end index
        // is indexStart + 6, so it covers exactly that phrase.
        val indexStart = content.indexOf("购买看房次数")
        val style = SpannableString(content)
        style.setSpan(clickableSpan, indexStart, indexStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvContent?.text = style
        // LinkMovementMethod routes taps to clickableSpan; without it the span is drawn but does
        // not respond to clicks.
        mTvContent?.movementMethod = LinkMovementMethod.getInstance()
    }
}
