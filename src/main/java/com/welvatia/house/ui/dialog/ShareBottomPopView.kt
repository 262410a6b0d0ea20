/*
 * Shows a bottom sheet with three actions for one link. Two of them pass the constructor's title,
 * text, url, image and bitmap to showShare, each with a different ShareSDK platform name. The
 * third copies url to the clipboard. Each action closes the sheet afterwards, whatever its
 * outcome.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.widget.TextView

import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.blankj.utilcode.util.AppUtils
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.util.setClipboard
import com.welvatia.house.util.showShare

class ShareBottomPopView(context: Context,var title: String?,var text: String?,var url: String,var image: String? = null,var bitmap: Bitmap? = null) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_share
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener {
            // Both share paths first check for the package com.tencent.mm. When it is absent, only
            // a toast is shown and showShare is skipped, but the sheet still closes below.
            if (!AppUtils.isAppInstalled("com.tencent.mm")){
                showCenterToast("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1")
            }else{
                showShare(Wechat.NAME,title,  text,url,image,bitmap)
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_moments).setOnClickListener {
            if (!AppUtils.isAppInstalled("com.tencent.mm")){
                showCenterToast("\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1")
            }else{
                showShare(WechatMoments.NAME,title, text,url,image,bitmap)
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            context?.let { it.setClipboard(url) }
            showCenterToast("\u590d\u5236\u6210\u529f")
            dismiss()
        }
    }
}
