/*
 * Shows two web pages in swipeable tabs. Each WebViewFragment is built with its own page address
 * and handed to the pager adapter in list order. mTitleList supplies the tab labels by the same
 * index, so page 0 pairs with the first title and page 1 with the second.
 */
package com.welvatia.house.ui.mine

import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.ui.WebViewFragment
import com.welvatia.house.ui.adapter.MyFragmentStatePagerAdapter

class ServiceDescriptionActivity : BaseActivity() {

    private var mTab: TabLayout? = null
    private var mViewPager: ViewPager? = null
    private var mPagerAdapter: MyFragmentStatePagerAdapter? = null
    private val mFragments = ArrayList<Fragment>()
    private var mTitleList = arrayListOf("交易流程", "关于我们")

    override val layoutId = R.layout.activity_service_description

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        mTab = findViewById(R.id.tab)
        mViewPager = findViewById(R.id.vp_service)

        mFragments.add(WebViewFragment.newInstance("http://static.house-app.example/html/bg1622612884.html"))
        mFragments.add(WebViewFragment.newInstance("http://static.house-app.example/html/bg1622612731.html"))
        // With this behavior only the page on screen is resumed; the other stays at most started.
        mPagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        mViewPager?.adapter = mPagerAdapter
        mTab?.newTab()?.setText(mTitleList[0])?.let { mTab?.addTab(it) }
        mTab?.newTab()?.setText(mTitleList[1])?.let { mTab?.addTab(it) }
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the two
        // added above, so the labels are set again afterwards by index.
        mTab?.setupWithViewPager(mViewPager)
        mTab?.getTabAt(0)?.setText(mTitleList[0])
        mTab?.getTabAt(1)?.setText(mTitleList[1])
    }
}
