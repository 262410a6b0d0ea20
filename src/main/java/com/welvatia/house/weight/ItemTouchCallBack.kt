/*
 * Lets an ItemTouchHelper reorder grid items by dragging in four directions, with swiping switched
 * off. Items whose view type is GridImageAdapter.TYPE_ADD can neither be picked up nor used as a
 * drop target. Each accepted step is reported as a pair of adapter positions to the listener set
 * through setOnItemTouchListener, and that listener has to move the data itself.
 */
package com.welvatia.house.weight

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.welvatia.house.ui.adapter.GridImageAdapter

/**
 * 图片宫格拖动排序；只拖动不滑删，添加按钮不能拖动
 */
class ItemTouchCallBack : ItemTouchHelper.Callback() {

    private var onItemTouchListener: OnItemTouchListener? = null

    fun setOnItemTouchListener(listener: OnItemTouchListener) {
        onItemTouchListener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.itemViewType == GridImageAdapter.TYPE_ADD) {
            // Zero drag and zero swipe flags keep the add item fixed in place.
            return makeMovementFlags(0, 0)
        }
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Refusing the add item as a target means no image can swap places with it.
        if (target.itemViewType == GridImageAdapter.TYPE_ADD) {
            return false
        }
        // Positions are read at the moment of each step, so they match the adapter only if the
        // listener has applied the previous step.
        onItemTouchListener?.onMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    interface OnItemTouchListener {
        fun onMove(fromPosition: Int, toPosition: Int)
    }
}
