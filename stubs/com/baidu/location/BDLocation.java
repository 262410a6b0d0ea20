// Stands in for Baidu location's BDLocation (com.baidu.location): one location result. Without a fix, locType is
// TypeCriteriaException and latitude/longitude are 4.9E-324, as the SDK reports it.
package com.baidu.location;

public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    final int locType;
    final double latitude;
    final double longitude;
    final String addrStr;
    final String street;

    BDLocation(int locType, double latitude, double longitude, String addrStr, String street) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.street = street;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getStreet() {
        return street;
    }
}
