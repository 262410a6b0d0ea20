// Stands in for Baidu map's MapStatusUpdate (com.baidu.mapapi.map).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
