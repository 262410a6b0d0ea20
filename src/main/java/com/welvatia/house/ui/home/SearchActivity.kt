/*
 * Implements a search screen where each edit of the search box asks HouseModule for matching
 * estate suggestions and shows them in a list. A search can be started by picking a suggestion,
 * pressing the keyboard search action, tapping a saved history chip, or tapping the address row.
 * Each of these saves a SearchKeyBean stamped with the current time through DbHelper, opens the
 * result screen with the keyword and finishes this activity. On every resume the location
 * permission is requested: if it is granted, the address row shows the current street; if it is
 * denied, a prompt linking to system settings is shown.
 */
package com.welvatia.house.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.ui.base.BaseActivity
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.data.bean.SearchKeyBean
import com.welvatia.house.data.db.DbHelper
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.SearchAdapter
import com.welvatia.house.ui.adapter.SearchHistoryAdapter
import com.welvatia.house.util.startLoaction
import com.welvatia.house.util.startSearchResultActivity
import com.welvatia.house.util.startSystemSetting
import com.tbruyelle.rxpermissions2.RxPermissions

class SearchActivity:BaseActivity() {

    private  var mTvDelete:TextView?=null
    private  var mChipGroup:ChipGroup?=null
    var mRvSearch: RecyclerView?=null
    var mEtSearch:EditText?=null
    var mTvAddress:TextView?=null
    var mTvPermission:TextView?=null
    var mLayAddress:ConstraintLayout?=null
    override val layoutId: Int
        get() = R.layout.activity_search
    private val  mHistoryAdapter:SearchHistoryAdapter by lazy { SearchHistoryAdapter() }
    val  mSearchAdapter:SearchAdapter by lazy { SearchAdapter() }
    /**
     * Read lazily from the launching intent; it is null when no "key" extra was passed.
     */
    private val mKey by lazy { intent?.getStringExtra("key") }

    override fun initView() {
        mTvDelete=findViewById(R.id.tv_delete)
        mChipGroup=findViewById(R.id.view_chip_group)
        mRvSearch=findViewById(R.id.rv_search)
        mEtSearch=findViewById(R.id.et_search)
        mTvAddress=findViewById(R.id.tv_address)
        mTvPermission=findViewById(R.id.tv_permission)
        mLayAddress=findViewById(R.id.lay_address)
        // Clears both the stored history and the chips, but leaves the delete label itself
        // visible.
        mTvDelete?.setOnClickListener {
            DbHelper.removeAll()
            mChipGroup?.removeAllViews()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        mRvSearch?.layoutManager = LinearLayoutManager(this)
        mRvSearch?.adapter = mSearchAdapter
        // If the shape_line drawable cannot be resolved, the divider keeps its default drawable.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_line)// 为了设自定义drawable
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
        }
        mRvSearch?.addItemDecoration(itemDecoration)
        // Only child views registered here reach the child click listener below.
        mHistoryAdapter.addChildClickViewIds(R.id.iv_delete)
        mHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // The row's id is read before removeAt, which shifts positions. Rows with a
                    // null id are removed from the list but not from the database.
                    mHistoryAdapter.data[position].id?.let { DbHelper.remove(it) }
                    mHistoryAdapter.removeAt(position)
                }
            }
        }
        // Suggestions without an estate name do nothing. The tapped bean itself is saved with a
        // fresh time, so its other fields go into history as well.
        mSearchAdapter.setOnItemClickListener { adapter, view, position ->
            val estateName = mSearchAdapter.data[position].estateName
            if(!estateName.isNullOrEmpty()) {
                mEtSearch?.setText(estateName)
                val item = mSearchAdapter.data[position]
                item.time = System.currentTimeMillis()
                DbHelper.addHistoryKey(item)
                startSearchResultActivity(estateName)
                finish()
            }
        }
        // The listeners are attached before the initial text is set, so a passed key immediately
        // triggers a suggestion query. A null key leaves the box empty, which keeps the list
        // hidden.
        mEtSearch?.addTextChangedListener(watcher)
        mEtSearch?.setOnEditorActionListener(actioin)
        mEtSearch?.setText(mKey)
        // Moves the cursor to the end of the prefilled key, for example to index 5 for "hello".
        mKey?.let { mEtSearch?.setSelection(it.length) }
        getHistoryList()
    }

    private val actioin= object :TextView.OnEditorActionListener{
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the search action is consumed by returning true; other actions return false and
            // get the editor's default handling. A blank keyword shows a toast and keeps the
            // screen open.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword: String = mEtSearch?.text.toString().trim()
                if (keyword.isEmpty()) {
                    showCenterToast("请输入您需要搜索的内容")
                } else {
                    val bean = SearchKeyBean(estateName = keyword)
                    bean.time = System.currentTimeMillis()
                    DbHelper.addHistoryKey(bean)
                    this@SearchActivity.startSearchResultActivity(keyword)
                    finish()
                }
                return true
            }
            return false
        }


    }
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            // Trimming drops every character up to and including space, including control
            // characters. Text made only of such characters hides the list, but the query below
            // uses the untrimmed text, so " ab " is sent as " ab ".
            val text: String = s.toString().trim { it <= ' ' }
            if (text.isEmpty()) {
                mRvSearch?.visibility = View.GONE
            } else {
                getSearchKey(s.toString())
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from system settings after granting the permission
        // retries the location lookup; after a denial it does not ask again by itself.
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // The request is skipped only while the permission prompt is visible and the permission is
        // still missing. On the first resume the prompt is hidden, so the request always runs.
        if (mTvPermission?.visibility != View.VISIBLE || granted) {
            startLoc()
        }
    }

    private fun startLoc() {//RxPermissions配合RxJava的使用
        // RxPermissions emits a single true only when both fine and coarse location are granted;
        // otherwise it emits false. Errors from the request are only printed.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe({ aBoolean ->
            if (aBoolean) {
                startLoaction { bdLocation ->
                    mTvPermission?.visibility= View.GONE
                    mTvAddress?.text=bdLocation.street
                    // The click listener is reattached on each location result, so it always
                    // searches with the street currently shown.
                    mLayAddress?.setOnClickListener {
                        mEtSearch?.setText(mTvAddress?.text.toString())
                        val keyword: String = mEtSearch?.text.toString().trim()
                        if (keyword.isEmpty()) {
                            showCenterToast("请输入您需要搜索的内容")
                        } else {
                            val bean = SearchKeyBean(estateName = keyword)
                            bean.time = System.currentTimeMillis()
                            DbHelper.addHistoryKey(bean)
                            this@SearchActivity.startSearchResultActivity(keyword)
                            finish()
                        }
                    }
                }
            } else {
                // The prompt stays visible until a later resume finds the permission granted and
                // the location callback hides it again.
                mTvAddress?.text="获取位置权限失败，"
                mTvPermission?.visibility= View.VISIBLE
                mTvPermission?.setOnClickListener {
                    startSystemSetting()
                }
            }
        }) { throwable ->
            throwable.printStackTrace()
        }
    }

    /**
     * 搜索关键词
     */
    private fun getSearchKey(key:String){
        HouseModule.searchKeyList(this,key).subscribe(object : CommonSubscriber<BaseResponse<List<SearchKeyBean>>>(this@SearchActivity, false, false) {
            public override fun onSuccess(searchKeyBeans: BaseResponse<List<SearchKeyBean>>?) {
                // Replaces the whole list with the response data. The list is made visible only
                // after a successful response.
                mSearchAdapter.setList(searchKeyBeans?.data)
                mRvSearch?.visibility = View.VISIBLE
            }

            // Errors are ignored, so the list keeps its previous contents and visibility.
            public override fun onError(msg: String?, code: String?) {

            }
        })
    }

    /**
     * 获取搜索历史
     */
    private fun getHistoryList(){
        val list: List<SearchKeyBean>? = DbHelper.getHistoryList()
        // When there is no history, the method returns and the delete label and chip group are
        // left as the layout sets them.
        if (list.isNullOrEmpty()) {
            return
        }
        mTvDelete?.visibility = View.VISIBLE
        for (i in list.indices) {
            // The chip is inflated without a parent, so ChipGroup.addView gives it default layout
            // params instead of those from the XML root.
            @SuppressLint("InflateParams") val chip = LayoutInflater.from(this).inflate(R.layout.layout_chip, null) as Chip
            chip.text = list[i].estateName
            chip.setOnClickListener {
                mEtSearch?.setText(chip.text.toString())
                // A new bean is saved with only the chip text and a fresh time.
                val bean = SearchKeyBean(estateName = chip.text.toString())
                bean.time = System.currentTimeMillis()
                DbHelper.addHistoryKey(bean)
                startSearchResultActivity(chip.text.toString())
                finish()
            }
            mChipGroup?.addView(chip)
        }
    }

}
