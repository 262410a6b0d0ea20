/*
 * Inflates the subclass layout in onCreateView, calls initView with the root and then initData
 * with the context, and returns the root. The host must be a BaseActivity, because onAttach casts
 * it. Optional EventBus registration happens on view creation and is undone in onDestroyView, so
 * it follows the view's lifecycle rather than the fragment's.
 */
package com.bratevo.common.ui.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    //获取布局
    @get:LayoutRes
    abstract val layoutId: Int

    protected lateinit var mActivity: BaseActivity
    protected var savedInstanceState: Bundle? = null

    //初始化view
    protected abstract fun initView(view: View?)

    //初始化数据
    protected abstract fun initData(mContext: Context?)

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity as BaseActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the layout's root is not a ViewGroup.
        val rootView = inflater.inflate(layoutId, container, false) as ViewGroup
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        this.savedInstanceState = savedInstanceState
        initView(rootView)
        initData(context)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    protected open fun useEventBus() = false
    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
}
