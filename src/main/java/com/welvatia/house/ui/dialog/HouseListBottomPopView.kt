/*
 * A bottom popup that lists the houses of one estate, fetched from HouseModule and shown in a
 * RecyclerView through HomeAdapter. onCreate binds the views and wires the adapter, then loads
 * page 1 of up to 50 entries for estateName. setSearchKey reloads with another key, and a
 * successful reply refills the header and replaces the list. Closing the popup by any route runs
 * the cancel callback through onDismiss.
 */
package com.welvatia.house.ui.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.net.BaseResponse
import com.bratevo.common.utils.showCenterToast
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.MapHouseContent
import com.welvatia.house.data.bean.MapHouseDataBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.ui.adapter.HomeAdapter

class HouseListBottomPopView(
    var activity: Activity, var estateName: String, private var cancel: () -> Unit
) :
    BottomPopupView(activity) {

    private var mRvHouse: RecyclerView? = null

    private var mTvTitle: TextView? = null

    private var mTvAddress: TextView? = null

    override fun onCreate() {
        super.onCreate()
        mRvHouse = findViewById(R.id.rv_house)
        mTvTitle = findViewById(R.id.tv_title)
        mTvAddress = findViewById(R.id.tv_village)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        mRvHouse?.layoutManager = LinearLayoutManager(context)
        // mAdapter is lazy, so this first access creates the one HomeAdapter that getData later
        // fills.
        mRvHouse?.adapter = mAdapter
        // The first load uses the estateName passed to the constructor, not a key from
        // setSearchKey.
        getData(estateName)
    }

    override fun onDismiss() {
        // cancel runs before the base dismissal, whether the close icon or the popup library
        // triggered it.
        cancel.invoke()
        super.onDismiss()
    }

    fun setSearchKey(key: String) {
        // A new key reuses the same page and page size, so each search replaces the list rather
        // than appending to it.
        getData(key)
    }

    private val mAdapter: HomeAdapter by lazy { HomeAdapter() }


    private var mPage = 1

    private var mPageSize = 50

    private fun getData(key: String) {
        HouseModule.getMapHouseList(
            context, key, mPage.toString(), mPageSize.toString()
        )?.subscribe(object :
            CommonSubscriber<BaseResponse<MapHouseDataBean>>(context, false, false) {
            override fun onSuccess(t: BaseResponse<MapHouseDataBean>?) {
                val content = t?.data?.content
                // A null or empty content list returns early, so the header and list from the
                // previous load stay on screen.
                if (content.isNullOrEmpty())
                    return
                // Only the first entry is shown; its houseInfoResources become the whole list.
                val mapHouseContent: MapHouseContent? = t?.data?.content?.get(0)
                mapHouseContent?.let {
                    it.estateName?.let {
                        mTvTitle?.text = it
                    }
                    // Builds the subtitle from county and numbers; for county "A" and numbers 12
                    // this yields "A 在售12套".
                    mTvAddress?.text = "${it.county} 在售${it.numbers}套"
                    mAdapter.setList(it.houseInfoResources)
                }
            }

            override fun onError(msg: String?, code: String?) {
                // On failure only a toast appears and the current list is kept.
                showCenterToast(msg)
            }

        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_house_list
    }

}
