/*
 * Shows one fragment in a container by hiding every fragment the manager holds, then adding the
 * target on first use or showing it again, so it is reused rather than recreated.
 */
package com.welvatia.house.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bratevo.common.utils.LogUtils

//fragment 切换逻辑
fun replaceFragment(contentLayoutId: Int, fragment: Fragment, fragmentManager: FragmentManager) {
    val transaction = fragmentManager.beginTransaction()
    val fragments = fragmentManager.fragments
    // The target is hidden here too, and the show below undoes that for it.
    fragments.forEach {
        transaction.hide(it)
    }

    if (!fragment.isAdded) { // 如果当前fragment未被添加，则添加到Fragment管理器中
        LogUtils.e("fragment 还未添加过 ")
        transaction
            .add(contentLayoutId, fragment)
            .commitAllowingStateLoss()
    } else {
        LogUtils.e("fragment 添加过 ")
        transaction
            .show(fragment)
            .commitAllowingStateLoss()
    }

}
