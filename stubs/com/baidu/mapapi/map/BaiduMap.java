// Stands in for Baidu map's BaiduMap (com.baidu.mapapi.map): keeps the map status, overlays and listeners;
// gesture() and performMarkerClick() let tests act as the user.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
        status = new MapStatus(new LatLng(39.914935, 116.403119), 12, 0, 0);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    private MapStatus apply(MapStatusUpdate update) {
        MapStatus s = update.status;
        float zoom = Float.isNaN(s.zoom) ? status.zoom : Math.max(4, Math.min(21, s.zoom));
        status = new MapStatus(s.target != null ? s.target : status.target, zoom, view.getWidth(), view.getHeight());
        return status;
    }

    /** Applies the status at once and reports it as a change made by the app. */
    public void animateMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** For tests: a pan/zoom by the user's hand, reported with REASON_GESTURE. */
    public void gesture(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_GESTURE);
    }

    private void change(MapStatusUpdate update, int reason) {
        MapStatus s = apply(update);
        if (statusListener == null) return;
        statusListener.onMapStatusChangeStart(s);
        statusListener.onMapStatusChangeStart(s, reason);
        statusListener.onMapStatusChange(s);
        statusListener.onMapStatusChangeFinish(s);
    }

    /** For tests: a tap on a marker. */
    public boolean performMarkerClick(Marker marker) {
        return markerListener != null && markerListener.onMarkerClick(marker);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        overlays.add(o);
        return o;
    }

    public void clear() {
        overlays.clear();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
