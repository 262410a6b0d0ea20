// Stands in for Baidu location's LocationClientOption (com.baidu.location).
package com.baidu.location;

/** Only the address option has an effect here; descriptions and POIs are never reported. */
public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }
}
