/*
 * Builds a three-page coupon screen: one CouponsFragment per Status is shown in a ViewPager, with
 * a TabLayout labeled from mTitleList. Pages and titles are matched by position, so the order of
 * the fragments must stay the same as the order of the titles. A header button opens the
 * withdrawal record screen.
 */
package com.welvatia.house.ui.mine.coupons

import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.ui.adapter.MyFragmentStatePagerAdapter
import com.welvatia.house.util.startWithdrawalRecordActivity

/**
 * @explain 优惠券
 */
class CouponsActivity : BaseActivity() {

    private var mViewPager: ViewPager? = null
    private var mTab: TabLayout? = null
    private var mFragments: MutableList<Fragment> = mutableListOf()
    /**
     * Indices 0 to 2 label the tabs in the same order as the fragments added in initView.
     */
    private var mTitleList = mutableListOf("未使用", "已提现", "已过期")

    private var mPagerAdapter: MyFragmentStatePagerAdapter? = null

    override val layoutId: Int = R.layout.activity_coupons

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_record).setOnClickListener {
            startWithdrawalRecordActivity()
        }

        mTab = findViewById(R.id.tab)
        mViewPager = findViewById(R.id.vp_service)

        // The fragments are added as NOT_USED, USED, EXPIRED, which is not the enum's numeric
        // order; each one receives its Status value (1, 2, 0), not its page position.
        mFragments.add(CouponsFragment.newInstance(Status.NOT_USED.value))
        mFragments.add(CouponsFragment.newInstance(Status.USED.value))
        mFragments.add(CouponsFragment.newInstance(Status.EXPIRED.value))

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; pages that are off
        // screen stay in the STARTED state.
        mPagerAdapter = MyFragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        mViewPager?.adapter = mPagerAdapter
        mTab?.newTab()?.setText(mTitleList[0])?.let { mTab?.addTab(it) }
        mTab?.newTab()?.setText(mTitleList[1])?.let { mTab?.addTab(it) }
        mTab?.newTab()?.setText(mTitleList[2])?.let { mTab?.addTab(it) }
        // setupWithViewPager rebuilds the tabs from the pager's adapter and replaces the tabs
        // added above, so the titles are set again afterwards by position.
        mTab?.setupWithViewPager(mViewPager)
        mTab?.getTabAt(0)?.setText(mTitleList[0])
        mTab?.getTabAt(1)?.setText(mTitleList[1])
        mTab?.getTabAt(2)?.setText(mTitleList[2])
    }

    /**
     * Integer codes passed to each CouponsFragment through newInstance.
     */
    enum class Status(val value: Int) {
        EXPIRED(0), // 已过期
        NOT_USED(1), // 未使用
        USED(2) // 已使用
    }
}
