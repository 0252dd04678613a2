// Stand-in for the Baidu map SDK's MyLocationConfiguration (how the own position is drawn; nothing is drawn here).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    /**
     * All three arguments are ignored, while the SDK keeps them.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
    }
}
