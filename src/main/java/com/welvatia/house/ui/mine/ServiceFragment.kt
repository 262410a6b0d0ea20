/*
 * Fragment that only supplies its layout; both setup hooks are empty, so this class binds and
 * loads nothing at runtime.
 */
package com.welvatia.house.ui.mine

import android.content.Context
import android.view.View

import com.bratevo.common.ui.base.BaseFragment
import com.welvatia.house.R

class ServiceFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_service

    override fun initView(view: View?) {
    }

    override fun initData(mContext: Context?) {
    }

}
