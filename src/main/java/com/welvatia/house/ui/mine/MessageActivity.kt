/*
 * Shows a message list in a RecyclerView with pull-to-refresh and load-more, plus a selection mode
 * for picking messages to delete. The delete label toggles that mode: the first tap shows per-row
 * checkboxes and swaps the back button for cancel, and later taps report how many ids are
 * selected. Cancel reverses the swap and clears the selection. Checkbox taps add or remove the
 * row's id in mSelectList and refresh the count on the delete label. setData fetches nothing; it
 * ends both refresh indicators and, on page 1, attaches the inflated empty view to the adapter.
 */
package com.welvatia.house.ui.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.ui.adapter.MessageAdapter

class MessageActivity : BaseActivity() {
    private var emptyView: View? = null
    private var mErrorView: View? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mRvMessage: RecyclerView? = null
    private var mTvBack: TextView? = null
    private var mTvCancel: TextView? = null
    private var mTvDelete: TextView? = null
    /**
     * True while checkboxes are shown; decides whether a delete tap enters selection mode or acts
     * on mSelectList.
     */
    private var mIsDeleting = false
    private var mPage = 1
    private var mPageSize = 20
    /**
     * Ids of checked messages, kept in step with each row's isSelect flag by the child-click
     * listener and emptied on cancel.
     */
    private val mSelectList = mutableListOf<String>()
    private val mAdapter by lazy<MessageAdapter> {
        MessageAdapter()
    }
    override val layoutId: Int
        get() = R.layout.activity_message_list

    override fun initView() {
        val context: Context = this
        // Inflated with no parent so it can be handed to the adapter as its empty view in setData.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_common, null)
        emptyView?.findViewById<TextView>(R.id.tv_content)?.text = "暂无消息"
        mErrorView = findViewById(R.id.lay_error)

        mTvBack = findViewById(R.id.tv_back)
        mTvCancel = findViewById(R.id.tv_cancel)
        mTvDelete = findViewById(R.id.tv_delete)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mTvBack?.setOnClickListener {
            finish()
        }
        mTvCancel?.setOnClickListener {
            val list = mAdapter.data
            // Cancel only acts when the adapter has rows, the same condition under which selection
            // mode is entered.
            if (list != null && list.isNotEmpty()) {
                mAdapter.isShowCheckBox(false)
                mTvCancel?.visibility = View.GONE
                mTvBack?.visibility = View.VISIBLE
                mTvDelete?.text = "删除"
                mSelectList.clear()
                mIsDeleting = false
            }
        }
        mTvDelete?.setOnClickListener {
            if (mIsDeleting) {
                // With nothing selected, a prompt toast is shown and the click ends here without
                // leaving selection mode.
                if (mSelectList.size <= 0) {
                    showCenterToast("请选择您要删除的消息")
                    return@setOnClickListener
                }
                showCenterToast("删除 ${mSelectList.size}条消息")
            } else {
                val list = mAdapter.data
                if (list != null && list.isNotEmpty()) {
                    mAdapter.isShowCheckBox(true)
                    mTvCancel?.visibility = View.VISIBLE
                    mTvBack?.visibility = View.GONE
                    mIsDeleting = true
                }
            }
        }

        mRvMessage = findViewById(R.id.rv_msg)
        mRvMessage?.layoutManager = LinearLayoutManager(context)
        mRvMessage?.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.iv_select, R.id.lay_content)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_select) {
                // Toggle: a selected row loses its id from mSelectList and an unselected one gains
                // it; a null id is not added, yet the row is still marked selected.
                if (mAdapter.data[position].isSelect) {
                    val id = mAdapter.data[position].id
                    mSelectList.remove(id)
                    mAdapter.data[position].isSelect = false
                } else {
                    val id = mAdapter.data[position].id
                    if (id != null) {
                        mSelectList.add(id)
                    }
                    mAdapter.data[position].isSelect = true
                }
                // Only this row is redrawn, then the label shows the new count, e.g. two checked
                // rows put (2) after the label text.
                mAdapter.notifyItemChanged(position)
                mTvDelete?.text = "删除(${mSelectList.size})"
            } else if (view.id == R.id.lay_content) {
                showCenterToast("点击消息")
            }
        }
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                setData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before setData, which only reads mPage for its page-1
                // empty-view check.
                mPage++
                setData()
            }
        })
        setData()
    }

    private fun setData() {
        mRvMessage?.visibility = View.VISIBLE
        // Both indicators are finished on every call so whichever gesture triggered setData stops
        // animating.
        mRefreshLayout?.finishRefresh()
        mRefreshLayout?.finishLoadMore()
        if (mPage == 1) {
            emptyView?.let {
                mAdapter.setEmptyView(it)
            }
        }
    }
}
