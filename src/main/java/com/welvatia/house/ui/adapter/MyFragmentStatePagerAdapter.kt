/*
 * Pager adapter over a fixed list of fragments. The page count and each page come straight from
 * the list.
 */
package com.welvatia.house.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 固定页面列表的ViewPager适配器，标题由调用方在setupWithViewPager之后设置
 */
class MyFragmentStatePagerAdapter(fm: FragmentManager, behavior: Int, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, behavior) {

    /**
     * The position must be below fragments.size, which getCount guarantees for the pager.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
