// Stands in for Baidu location's LocationClient (com.baidu.location): the device position comes from the system
// property housing.location = "lat,lng[,street[,address]]" (e.g. "29.56,106.55,解放碑步行街,重庆市渝中区解放碑步行街");
// start() delivers one BDLocation on the main thread; without the property it delivers a no-fix BDLocation; stop() drops the listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void stop() {
        listeners.clear();
    }

    public void start() {
        BDLocation location = locate();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        });
    }

    private BDLocation locate() {
        String setting = System.getProperty("housing.location");
        String[] p = setting == null ? new String[0] : setting.split(",", 4);
        if (p.length < 2) return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
        boolean address = option.isNeedAddress;
        return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                address && p.length > 3 ? p[3] : null, address && p.length > 2 ? p[2] : null);
    }
}
