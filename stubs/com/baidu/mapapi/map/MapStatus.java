// Stands in for Baidu map's MapStatus (com.baidu.mapapi.map); a status applied to a map also carries the visible
// bounds and window, worked out from the view's size (Mercator, 2^(18-zoom) metres per pixel).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    private static final double R = 6378137;
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;
    public final WinRound winRound;

    private MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        bound = null;
        winRound = null;
    }

    MapStatus(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        winRound = new WinRound(0, 0, width, height);
        double res = Math.pow(2, 18 - zoom);
        double x = R * Math.toRadians(target.longitude);
        double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(target.latitude) / 2));
        bound = new LatLngBounds(toLatLng(x + width / 2.0 * res, y + height / 2.0 * res),
                toLatLng(x - width / 2.0 * res, y - height / 2.0 * res));
    }

    private static LatLng toLatLng(double x, double y) {
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2), Math.toDegrees(x / R));
    }

    /** Fields left unset keep the map's current value when the status is applied. */
    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
