/*
 * Stores the application in the companion for static access on creation, then sets up libraries in
 * a fixed order: utilities, router, ObjectBox store, one-key login, push, Baidu map SDK, and Umeng
 * analytics. Each init step runs on the main thread during onCreate. mBoxStore stays null until
 * initObjectBox has run.
 */
package com.welvatia.house

import com.blankj.utilcode.util.Utils
import android.os.Vibrator
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.bratevo.common.CommonApplication
import com.bratevo.common.utils.AppUtils
import com.bratevo.common.utils.LogUtils
import com.welvatia.house.data.bean.MyObjectBox
import com.welvatia.house.util.PushUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.objectbox.BoxStore

class BaseApplication : CommonApplication() {
    private val umAppKey = "YOUR_UMENG_APP_KEY"

    override fun onCreate() {
        super.onCreate()
        // Assigned before any library init, so code those inits call back into can already reach
        // instance.
        app = this
        // ActivityUtils tracks activities only once Utils is started (its start-up provider may not run).
        Utils.init(this)
        initARouter()
        initObjectBox()
        initLogin()
        PushUtils.getInstance().initMobSDK(this, packageName)
        initBaiduLoc()
        initUMSDK()
    }

    private fun initBaiduLoc() {
        SDKInitializer.initialize(this)
        // The coordinate type is set after initialize, so map results use GCJ02 coordinates.
        SDKInitializer.setCoordType(CoordType.GCJ02)
    }

    private fun initARouter() {
        LogUtils.d("初始化 ARouter")
        ARouter.init(this)
    }

    private fun initObjectBox() {
        mBoxStore = MyObjectBox.builder()
                .androidContext(this)
                .build()
    }

    private fun initLogin() {
        // The callback only logs the result, so a failed login init does not stop application
        // start-up.
        OneKeyLoginManager.getInstance().init(this, "YOUR_SHANYAN_APP_ID", object : InitListener { //初始化结果
            override fun getInitStatus(code: Int, result: String) {
                LogUtils.d("闪验初始化状态：$result")

            }
        })
    }

    private fun initUMSDK() {
        // Falls back to "welvatia" when the CHANNEL_VALUE meta-data is absent, so UMConfigure always
        // gets a channel.
        val channel = AppUtils.getMetaData(this, "CHANNEL_VALUE") ?: "welvatia"
        // The last argument is the push secret, passed as null.
        UMConfigure.init(this, umAppKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)   // 子进程事件单独采集
    }

    companion object {
        private var app: BaseApplication? = null
        var mBoxStore: BoxStore? = null
        var mVibrator: Vibrator? = null
        /**
         * Null until onCreate has run.
         */
        val instance: BaseApplication?
            get() =  app

    }
}
