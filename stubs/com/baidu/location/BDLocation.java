// Stand-in for the Baidu location SDK's BDLocation: a located point (or a failure type) and its province/city/district.
package com.baidu.location;

public class BDLocation {
    /**
     * These codes differ from the Baidu SDK's (61 for GPS, 161 for network), so compare with the
     * constants, never with literal numbers.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 2;
    public static final int TypeNetWorkException = 3;
    public static final int TypeOffLineLocation = 4;
    public static final int TypeNetWorkLocation = 5;
    public static final int TypeServerError = 6;

    int locType;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
