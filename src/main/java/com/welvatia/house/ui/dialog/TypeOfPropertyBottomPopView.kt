/*
 * Bottom sheet with a non-cyclic wheel listing mOptionsItems, titled with mTitle when it is given.
 * On submit, it hands the item under the wheel to mCallBack and then dismisses; cancel dismisses
 * without calling mCallBack. The wheel starts at the entry whose type equals mNowTypeItem's type.
 */
package com.welvatia.house.ui.dialog

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.lxj.xpopup.core.BottomPopupView
import com.welvatia.house.R
import com.welvatia.house.data.bean.TypeItem

class TypeOfPropertyBottomPopView(
    context: Context,
    private val mOptionsItems: List<TypeItem>?,
    private val mCallBack:(TypeItem?) -> Unit = {},
    private val mNowTypeItem: TypeItem? = null ,
    private val mTitle: String? = null
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_types_of_property
    }

    private var mWheelView:WheelView? = null

    override fun onCreate() {
        super.onCreate()
        mWheelView = findViewById(R.id.options)
        if (mTitle != null) {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Stays null when mOptionsItems is null or empty, so mCallBack must accept a null result.
            var mTypeItem:TypeItem? = null
            mWheelView?.let {
                // getOrNull turns an out-of-range position into null rather than an exception. For
                // example, with three items and currentItem 3, the callback gets null.
                val currentItem = it.currentItem
                mOptionsItems?.let { container ->
                    mTypeItem = container.getOrNull(currentItem)
                }
            }
            // mCallBack is invoked before dismiss, so it runs even when the result is null.
            mCallBack(mTypeItem)
            dismiss()
        }
        mWheelView?.setTextSize(14f)
        mWheelView?.setLineSpacingMultiplier(2f)
        mWheelView?.setCyclic(false)
        mWheelView?.setDividerColor(Color.parseColor("#F8FAFA"))
        mWheelView?.setDividerType(WheelView.DividerType.RECTANGLE)
        mWheelView?.adapter = ArrayWheelAdapter<TypeItem>(mOptionsItems)
        if (mOptionsItems != null && mNowTypeItem != null) {
            // Every index is checked without breaking, so with duplicate types the last match
            // wins. When nothing matches, currentItem is left unchanged.
            for (index in mOptionsItems.indices) {
                if (mNowTypeItem.type == mOptionsItems[index].type) {
                    mWheelView?.currentItem = index
                }
            }
        }
    }
}
