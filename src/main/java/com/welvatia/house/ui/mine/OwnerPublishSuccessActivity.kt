/*
 * Offers three exits: back closes the screen, go-home calls startMainActivity with 0 and leaves
 * this screen open underneath, and show-service opens the service description and then finishes,
 * so pressing back from there does not return here.
 */
package com.welvatia.house.ui.mine

import android.widget.TextView
import com.bratevo.common.ui.base.BaseActivity
import com.welvatia.house.R
import com.welvatia.house.util.startMainActivity
import com.welvatia.house.util.startServiceDescriptionActivity

class OwnerPublishSuccessActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_owner_publish_success

    override fun initView() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_go_home).setOnClickListener {
            startMainActivity(0)
        }
        findViewById<TextView>(R.id.tv_show_service).setOnClickListener {
            startServiceDescriptionActivity()
            finish()
        }
    }
}
