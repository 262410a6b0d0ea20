/*
 * Shows a price range popup built on a two-headed drag bar whose range comes from the server.
 * onCreate binds the bar, the error text and the clear and sure buttons, then calls getData. The
 * reply sets the bar's maximum and, when nowValue is given, restores the earlier range as
 * percentages. sure reports the bar's current min and max, while cancel is invoked from onDismiss.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bratevo.common.net.BaseResponse
import com.lxj.xpopup.impl.PartShadowPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.PriceBean
import com.welvatia.house.net.CommonSubscriber
import com.welvatia.house.net.HouseModule
import com.welvatia.house.weight.bar.DoubleHeadedDragonBar

/**
 * nowValue is an earlier range in "min-max" form and is read only after the price arrives.
 */
class SelectPricePopView(
    context: Context,
    private var sure: ((min: Int?, max: Int?) -> Unit),
    private var cancel: (() -> Unit),
    private var nowValue:String?=null
) : PartShadowPopupView(context) {

    private var mBar: DoubleHeadedDragonBar? = null
    private var mTvNetError: TextView? = null

    override fun onCreate() {
        super.onCreate()

        mBar = findViewById(R.id.bar)
        mTvNetError = findViewById(R.id.tv_net_error)
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // Clear resets the bar but keeps the popup open and calls no callback.
            mBar?.clear()
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            val minValue = mBar?.nowMinValue
            val maxValue = mBar?.nowMaxValue
            sure.invoke(minValue, maxValue)
            dismiss()
        }
        getData()
    }

    private fun getData() {
        HouseModule.getConditions(context, "price")
            ?.subscribe(object :
                CommonSubscriber<BaseResponse<PriceBean>>(
                    context,
                    false,
                    false
                ) {
                override fun onError(msg: String, code: String) {
                    // A failed request swaps the bar for the network error text, so no range can
                    // be picked.
                    mBar?.visibility = View.GONE
                    mTvNetError?.visibility = View.VISIBLE
                }

                override fun onSuccess(t: BaseResponse<PriceBean>?) {
                    val bean = t?.data
                    // Nothing is changed when the data or the price is null, so the bar is made
                    // visible only after a price arrives.
                    bean?.price?.let {price->
                        mBar?.maxValue = price.toInt()
                        //初始化进度
                        nowValue?.let {
                            val value = it.split("-")
                            LogUtils.d("第0个："+value[0]+" 第1个："+value[1])
                            // Values become whole percentages of price. For example, with price
                            // 1000, "200-500" gives 20 and 50. Rounding keeps a reopened range where it
                            // was; a price of 0 yields an infinite or NaN float before rounding.
                            val percentage0 = Math.round(value[0].toFloat()/price.toFloat()*100)
                            val percentage1 = Math.round(value[1].toFloat()/price.toFloat()*100)
                            mBar?.setPercentage(percentage0,percentage1)
                        }
                        mBar?.visibility = View.VISIBLE
                    }
                }

            })

    }

    /**
     * Because cancel runs here, it fires on every dismissal, including the one right after sure.
     */
    override fun onDismiss() {
        cancel.invoke()
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_select_price
    }

}
