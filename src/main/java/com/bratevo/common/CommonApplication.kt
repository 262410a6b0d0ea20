/*
 * Base Application class that stores the running instance for static access and does one-time
 * setup: refresh-layout defaults are registered when the class loads, then onCreate sets the
 * shared context and initializes MMKV and the Baidu map SDK.
 */
package com.bratevo.common

import android.app.Application
import android.content.Context
import com.baidu.mapapi.SDKInitializer
import com.bratevo.common.provider.AppContextProvider
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV

open class CommonApplication : Application() {

    companion object{
        private var commonApp: CommonApplication ?= null
        /**
         * Returns null until onCreate has stored the instance.
         */
        fun getInstance(): CommonApplication? {
            return commonApp
        }
        /**
         * Runs when the class is loaded, before onCreate, so every SmartRefreshLayout created
         * later gets a MaterialHeader and ClassicsFooter by default.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                MaterialHeader(context)
            }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        commonApp=this
        AppContextProvider.mContext = this
        MMKV.initialize(this@CommonApplication)
        initMap()
    }


    private fun initMap() {
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this@CommonApplication)
    }

}
