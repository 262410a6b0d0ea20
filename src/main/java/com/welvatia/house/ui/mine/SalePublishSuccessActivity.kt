/*
 * Screen with two exits: back only closes it, while the show-house button opens the publish-house
 * screen and then finishes this one so it is not left behind.
 */
package com.welvatia.house.ui.mine

import android.widget.TextView

import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.util.startPublishHouseActivity

class SalePublishSuccessActivity : BaseActivity() {
    override val layoutId = R.layout.activity_sale_publish_success

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_show_house).setOnClickListener {
            startPublishHouseActivity()
            finish()
        }
    }
}
