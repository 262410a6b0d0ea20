/*
 * Provides a search screen that queries the community list as the user types and shows the matches
 * in a list. Tapping a match closes the screen and hands that item back to the caller. initView
 * must run first: findView fills the view fields that every later step reads, and setEditText then
 * attaches the text listener that starts every search. If the typed text is empty or only blanks,
 * the list is hidden instead of searched. Pull-to-refresh and load-more are turned off and this
 * class never changes mPage, so each response replaces the list as page 1.
 */
package com.welvatia.house.ui.home

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.utils.Router
import com.bratevo.common.utils.showCenterToast
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.SearchAdapter

class SearchAddressActivity : BaseActivity() {

    private var mRvSearch: RecyclerView? = null
    private var mRefreshLayout: SmartRefreshLayout? = null
    private var mEtSearch: EditText? = null
    private var mTvCancel: TextView? = null
    var mPage = 1
    private var mPageSize = 20
    var mEmptyView: View? = null

    private val mAdapter: SearchAdapter by lazy { SearchAdapter() }

    override val layoutId: Int = R.layout.activity_select_address

    /**
     * findView has to come first because the divider, layout manager, adapter and listener steps
     * all go through the fields it fills; the null-safe calls mean a view id missing from the
     * layout just skips that step.
     */
    override fun initView() {
        // 查找对应的View控件
        findView()
        // recycleview分割线
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // If the line drawable can't be loaded, the divider keeps its default look.
        ContextCompat.getDrawable(this, R.drawable.shape_line)?.let { decoration.setDrawable(it) }
        mRvSearch?.addItemDecoration(decoration)
        mRvSearch?.layoutManager = LinearLayoutManager(this)
        // The click position indexes the adapter's current data, so the item returned is the one
        // shown from the latest response.
        mAdapter.setOnItemClickListener { _, _, position ->
            endSubmit(mAdapter.data[position])
        }
        mRvSearch?.adapter = mAdapter
        // Both callbacks are empty, and the next two lines switch both gestures off, so the list
        // only ever loads through text changes.
        mRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
        mRefreshLayout?.setEnableRefresh(false)
        mRefreshLayout?.setEnableLoadMore(false)
        setEditText()
    }

    private fun findView() {
        // The empty view is inflated once with no parent and then reused whenever a first-page
        // search comes back empty.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_common, null)
        mEmptyView?.findViewById<TextView>(R.id.tv_content)?.text = "没有搜索结果"
        mEmptyView?.findViewById<ImageView>(R.id.iv_empty)?.setImageResource(R.mipmap.ic_empty_search)
        mRvSearch = findViewById(R.id.rv_search)
        mEtSearch = findViewById(R.id.et_search)
        mTvCancel = findViewById(R.id.tv_cancel)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mTvCancel?.setOnClickListener { finish() }
    }

    /**
     * 监听editText输入的内容
     */
    private fun setEditText() {
        //首先对EditText设置监听器
        mEtSearch?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The loop first moves start past leading characters at or below space (space and
            // control characters), then moves end back past trailing ones. For "  ab " it ends
            // with start 2 and end 3, leaving "ab". For "   " start reaches 3 while end stays 2,
            // so the slice is empty and the list is hidden.
            override fun afterTextChanged(s: Editable) {
                val content = s.toString() //输入框中的文字
                // 去掉首尾空格
                var start: Int = 0
                var end: Int = content.length - 1
                var trimmingStart = true
                while (start <= end) {
                    if (trimmingStart) {
                        if (content[start] <= ' ') {
                            start++
                        } else {
                            trimmingStart = false
                        }
                    } else {
                        if (content[end] <= ' ') {
                            end--
                        } else {
                            break
                        }
                    }

                }
                // 内容为空时隐藏列表，否则按输入内容开始搜索
                if (content.subSequence(start, end + 1).toString().isEmpty()) {
                    mRvSearch?.visibility = View.GONE
                } else {
                    // The untrimmed text is passed on, so spaces around the term still reach the
                    // query.
                    startSearch(s.toString())
                }
            }
        })
    }

    /**
     * 开始搜索
     */
    private fun startSearch(key: String) {
        mRvSearch?.visibility = View.VISIBLE
        getCommunityList(key)
    }

    /**
     * The caller reads the chosen item from the result bundle under the key "bean".
     */
    private fun endSubmit(bean: SearchKeyBean) {
        val bundle = Bundle();
        bundle.putParcelable("bean", bean)
        Router.back(this, Activity.RESULT_OK, bundle)

    }

    /**
     * Each non-blank text change sends its own request, and each response updates the list when it
     * arrives.
     */
    private fun getCommunityList(key: String) {
        HouseModule.searchCommunityList(this, key)
            ?.subscribe(object : CommonSubscriber<BaseResponse<List<SearchKeyBean>>>(this, false, false) {
                override fun onSuccess(t: BaseResponse<List<SearchKeyBean>>?) {
                    // On page 1 the empty view is set before setList, so a null or empty data list
                    // shows the no-result view. Other pages append their data instead of replacing
                    // it.
                    if (mPage == 1) {
                        if (t?.data.isNullOrEmpty()) {
                            mEmptyView?.let { mAdapter.setEmptyView(it) }
                        }
                        mAdapter.setList(t?.data)
                    } else {
                        t?.data?.let { mAdapter.addData(it) }
                    }
                }

                // On error only a toast is shown, and the list keeps whatever it showed before.
                override fun onError(msg: String?, code: String?) {
                    showCenterToast(msg)
                }

            })
    }
}
