/*
 * Center popup that shows the banner layout and finds its Banner view in onCreate; the banner is
 * typed for ImageTypeBean items with a MultipleTypesAdapter, but this code gives it no data.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageTypeBean
import com.welvatia.house.ui.adapter.BannerAdapter
import com.welvatia.house.ui.adapter.MultipleTypesAdapter
import com.youth.banner.Banner

class BannerPopView(context: Context) : CenterPopupView(context) {

    private var mBanner: Banner<ImageTypeBean, MultipleTypesAdapter>? = null

    private var mBannerAdapter: BannerAdapter? = null

    override fun onCreate() {
        super.onCreate()
        mBanner = findViewById(R.id.banner)
    }

    override fun getImplLayoutId(): Int = R.layout.pop_banner
}
