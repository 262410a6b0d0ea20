// Stands in for Baidu map's WinRound (com.baidu.mapapi.map): the map window in screen pixels.
package com.baidu.mapapi.map;

public class WinRound {
    public int left, top, right, bottom;

    WinRound(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
