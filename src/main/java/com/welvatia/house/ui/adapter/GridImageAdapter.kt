/*
 * Grid of picked images with a trailing add cell. The caller passes its own list through setList,
 * and deletions and drag reordering change that same list. Delete clicks are passed to the
 * caller's listener with the holder's current position. Drag moves from the ItemTouchCallBack swap
 * entries in place.
 */
package com.welvatia.house.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bratevo.common.utils.loadNormalImg
import com.welvatia.house.R
import com.welvatia.house.data.bean.ImageBean
import com.welvatia.house.weight.ItemTouchCallBack
import java.util.Collections

/**
 * 图片宫格：已上传的图片加一个添加按钮，数量到maxCount后不再显示添加按钮。
 * setList保留调用方的列表，删除和拖动排序都直接作用在这个列表上。
 */
class GridImageAdapter(
    private val context: Context,
    private val maxCount: Int,
    private val mOnAddPicClickListener: onAddPicClickListener
) : RecyclerView.Adapter<GridImageAdapter.ViewHolder>(), ItemTouchCallBack.OnItemTouchListener {

    companion object {
        const val TYPE_ADD = 1
        const val TYPE_PICTURE = 2
    }

    /**
     * Replaced by setList. setList does not notify the adapter, so the caller must refresh the
     * grid after calling it.
     */
    private var list: MutableList<ImageBean> = mutableListOf()
    private var mOnDeleteClickListener: OnDeleteClickListener? = null

    fun interface onAddPicClickListener {
        fun onAddPicClick()
    }

    fun interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mOnDeleteClickListener = listener
    }

    fun setList(list: MutableList<ImageBean>) {
        this.list = list
    }

    /**
     * The add cell is shown only while there is room. For example, with maxCount 9, three images
     * give 4 cells and nine images give 9 cells.
     */
    override fun getItemCount(): Int = if (list.size < maxCount) list.size + 1 else list.size

    /**
     * The index list.size exists only when the add cell is shown, so this check never mislabels a
     * picture.
     */
    override fun getItemViewType(position: Int): Int = if (position == list.size) TYPE_ADD else TYPE_PICTURE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ADD) {
            // The add cell shows a centred plus icon and hides the delete icon. Both cell types
            // share one layout, so each bind sets every property.
            holder.ivPic.setImageResource(android.R.drawable.ic_input_add)
            holder.ivPic.scaleType = ImageView.ScaleType.CENTER
            holder.ivDel.visibility = View.GONE
            holder.itemView.setOnClickListener { mOnAddPicClickListener.onAddPicClick() }
        } else {
            holder.ivPic.scaleType = ImageView.ScaleType.CENTER_CROP
            context.loadNormalImg(holder.ivPic, list[position].path)
            holder.ivDel.visibility = View.VISIBLE
            // Picture cells have no click action of their own. Only the delete icon reacts.
            holder.itemView.setOnClickListener(null)
            // 删除时用当前位置，拖动排序后position可能已变
            holder.ivDel.setOnClickListener { mOnDeleteClickListener?.onDeleteClick(holder.adapterPosition) }
        }
    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // Drops moves that reach the add cell at index list.size or any other out-of-range slot,
        // so the add button stays last.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= list.size || toPosition >= list.size) {
            return
        }
        // The entries swap places in the caller's list. For example, from 0 to 2 on [a, b, c]
        // gives [c, b, a].
        Collections.swap(list, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPic: ImageView = itemView.findViewById(R.id.iv_pic)
        val ivDel: ImageView = itemView.findViewById(R.id.iv_del)
    }
}
