/*
 * Gives activities a fixed onCreate order: set the subclass layout, store the saved state,
 * optionally register with the default EventBus, apply the status bar settings, then call
 * initView. onDestroy reads the same useEventBus flag to unregister, so an override should return
 * a constant value.
 */
package com.bratevo.common.ui.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import com.bratevo.common.utils.StatusBarUtil
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : RxAppCompatActivity() {

    //获取布局
    @get:LayoutRes
    abstract val layoutId: Int

    //初始化操作
    abstract fun initView()

    protected open val translucentStatus: Boolean = false
    protected open val darkMode: Boolean = true
    open val useEventBus: Boolean = false

    protected var savedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)
        this.savedInstanceState = savedInstanceState

        if (useEventBus) {
            EventBus.getDefault().register(this)
        }

        //判断是否添加沉浸式状态栏
        if (translucentStatus) {
            StatusBarUtil.setTranslucentStatus(this)
        }
        //设置状态栏
        StatusBarUtil.setCommonUI(this, darkMode)
        //设置状态栏字体颜色
        StatusBarUtil.setStatusBarDarkTheme(this, darkMode)

        // This is called last, so the views from layoutId exist and the status bar setup is done
        // when subclasses initialise.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus) {
            EventBus.getDefault().unregister(this)
        }
    }
}
