/*
 * Hosts a two-tab screen whose pages are list fragments for the not-seen and looked viewing types,
 * with one search box shared by both. Both list fragments are built once with this object and kept
 * in fields, so initView hands the same instances to the pager adapter and the search handlers
 * call setSearchKey on both directly. Submitting a non-empty query from the keyboard pushes the
 * key to both lists, and the delete icon empties the box and resets both lists to an empty key.
 */
package com.welvatia.house.ui.look

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.bratevo.common.ui.base.BaseFragment
import com.bratevo.common.utils.SoftInputUtil
import com.bratevo.common.utils.showCenterToast
import com.welvatia.house.R
import com.welvatia.house.ui.adapter.MyFragmentStatePagerAdapter

class SeeHouseBySaleFragment : BaseFragment() {

    private var mTab: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mEtSearch: EditText? = null
    private var mIvDelete: ImageView? = null
    private var mPagerAdapter: MyFragmentStatePagerAdapter? = null

    private val mFragments = mutableListOf<Fragment>()
    private var mTitleList = mutableListOf("待看房", "已完成")

    /**
     * Created with the fragment object rather than in initView, so the same two instances are
     * reused each time initView runs and stay the targets of every search call.
     */
    private var mFragment1 = SeeHouseListBySaleFragment.newInstance(SeeHouseListBySaleFragment.TYPE_NOT_SEE)
    private var mFragment2 = SeeHouseListBySaleFragment.newInstance(SeeHouseListBySaleFragment.TYPE_LOOKED)

    override fun initView(view: View?) {
        mTab = view?.findViewById(R.id.tab)
        mViewPager = view?.findViewById(R.id.vp_see_house)
        mEtSearch = view?.findViewById(R.id.et_search)
        mIvDelete = view?.findViewById(R.id.iv_delete)

        mIvDelete?.setOnClickListener {
            mEtSearch?.setText("")
            mFragment1.setSearchKey("")
            mFragment2.setSearchKey("")
        }

        // Cleared first so that a repeated initView on a new view does not add the two pages a
        // second time.
        mFragments.clear()
        mFragments.add(mFragment1)
        mFragments.add(mFragment2)
        // With this behavior only the visible page reaches the resumed state, while the other page
        // stays at most started.
        mPagerAdapter = MyFragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        mViewPager?.adapter = mPagerAdapter

        mTab?.newTab()?.setText(mTitleList[0])?.let { mTab?.addTab(it) }
        mTab?.newTab()?.setText(mTitleList[1])?.let { mTab?.addTab(it) }
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the titles are
        // assigned again below by index.
        mTab?.setupWithViewPager(mViewPager)
        mTab?.getTabAt(0)?.text = mTitleList[0]
        mTab?.getTabAt(1)?.text = mTitleList[1]
        mEtSearch?.setOnEditorActionListener(actioin)
    }

    override val layoutId = R.layout.fragment_see_house_by_sale

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private val actioin = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onSearch()
            true
        } else {
            false
        }
    }

    //搜索
    private fun onSearch() {
        val key = mEtSearch?.text.toString()
        // An empty query only shows a toast and the lists keep their previous key; clearing the
        // search goes through the delete icon instead.
        if (key.isEmpty()) {
            showCenterToast("请输入您要搜索的内容")
            return
        }
        if (context != null && mEtSearch != null) {
            SoftInputUtil.hideKeyboardFrom(context!!, mEtSearch!!)
        }
        mFragment1.setSearchKey(key)
        mFragment2.setSearchKey(key)
    }

    override fun initData(mContext: Context?) {
    }
}
