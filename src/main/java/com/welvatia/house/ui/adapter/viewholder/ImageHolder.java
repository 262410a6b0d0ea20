/*
 * Wraps a RecyclerView item whose root view is itself an ImageView, cast once so binding code can
 * set images directly.
 */
package com.welvatia.house.ui.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View itemView) {
        super(itemView);
        imageView= (ImageView) itemView;
    }
}
