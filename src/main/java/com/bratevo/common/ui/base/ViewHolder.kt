/*
 * Wraps one root view and caches child lookups by id in a SparseArray, so repeated setters on the
 * same id search the hierarchy only once. Instances come only from create(), and each setter
 * forces the getView result to be non-null.
 */
package com.bratevo.common.ui.base

import android.util.SparseArray
import android.view.View
import android.widget.TextView

class ViewHolder private constructor(private val convertView: View) {

    private val views: SparseArray<View>

    init {
        views = SparseArray()
    }

    // Looks up the view once and caches it by id
    fun <T : View> getView(viewId: Int): T? {
        var view: View? = views.get(viewId)
        // A null result is stored too, so an id missing from the layout is searched again on every
        // call.
        if (view == null) {
            view = convertView.findViewById(viewId)
            views.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong view type throws where the caller uses
        // the result, not here.
        return view as T?
    }

    fun setText(viewId: Int, text: String?) {
        val view = getView<TextView>(viewId)
        view!!.text = text
    }

    fun setTextColor(viewId: Int, colorId: Int) {
        val view = getView<TextView>(viewId)
        view!!.setTextColor(colorId)
    }

    fun setBackgroundResource(viewId: Int, resId: Int) {
        val view = getView<View>(viewId)
        view!!.setBackgroundResource(resId)
    }

    fun setBackgroundColor(viewId: Int, colorId: Int) {
        val view = getView<View>(viewId)
        view!!.setBackgroundColor(colorId)
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?) {
        val view = getView<View>(viewId)
        view!!.setOnClickListener(listener)
    }


    companion object {

        @JvmStatic
        fun create(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }
}
