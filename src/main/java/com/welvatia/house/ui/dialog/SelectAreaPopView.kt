/*
 * A drop-down popup with a shadow, for choosing an area range on a two-headed drag bar. onCreate
 * binds the bar and the error text, wires clear and confirm, then asks HouseModule for the "area"
 * condition. A successful reply sets the bar's maximum and shows the bar, and an optional
 * "min-max" string preselects both heads. On failure the bar is hidden and the network error text
 * is shown. Confirming passes the bar's current values to sure and dismisses, so cancel from
 * onDismiss then runs as well.
 */
package com.welvatia.house.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bratevo.common.net.BaseResponse
import com.lxj.xpopup.impl.PartShadowPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.AreaBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.weight.bar.DoubleHeadedDragonBar

@SuppressLint("ViewConstructor")
class SelectAreaPopView(
    context: Context,
    private val sure: (min: Int?, max: Int?) -> Unit,
    private val cancel: () -> Unit,
    private val nowValue: String? = null
) : PartShadowPopupView(context) {
    private var mBar: DoubleHeadedDragonBar? = null
    private var mTvNetError: TextView? = null
    override fun onCreate() {
        super.onCreate()
        mBar = findViewById(R.id.bar)
        mTvNetError = findViewById(R.id.tv_net_error)
        findViewById<TextView>(R.id.tv_clear).setOnClickListener { mBar?.clear() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Both values are null if the bar view was not found.
            sure.invoke(mBar?.nowMinValue, mBar?.nowMaxValue)
            dismiss()
        }
        getData()
    }

    private fun getData() {
        HouseModule.getConditions(context, "area")
            ?.subscribe(object : CommonSubscriber<BaseResponse<AreaBean>>(context, false, false) {
                override fun onSuccess(t: BaseResponse<AreaBean>?) {
                    t?.data?.let {
                        it.area?.let {
                            // The maximum is set before the preselection, since the percentages
                            // below are relative to it.
                            mBar?.maxValue = it.toInt()
                            mBar?.visibility = View.VISIBLE
                            // nowValue is "min-max"; convert both ends to percentages of the max area
                            nowValue?.let { value ->
                                val vs = value.split("-")
                                LogUtils.d("第0个：${vs[0]} 第1个：${vs[1]}")
                                // With a maximum of 200 and nowValue "50-150", the heads are set
                                // to 25 and 75 percent.
                                mBar?.setPercentage(
                                    Math.round(vs[0].toFloat() / it.toFloat() * 100),
                                    Math.round(vs[1].toFloat() / it.toFloat() * 100)
                                )
                            }
                        }
                    }
                }

                override fun onError(msg: String?, code: String?) {
                    // The bar is hidden so no range can be picked without a maximum.
                    mBar?.visibility = View.GONE
                   mTvNetError?.visibility = View.VISIBLE
                }
            })
    }

    override fun onDismiss() {
        // cancel runs on every dismissal, including right after sure on confirm.
        cancel()
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_select_area
    }

}
