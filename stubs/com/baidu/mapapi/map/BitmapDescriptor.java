// Stands in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map): keeps the view it would have been drawn from.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    private final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
