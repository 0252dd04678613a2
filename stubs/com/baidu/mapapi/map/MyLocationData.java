// Stand-in for the Baidu map SDK's MyLocationData: the own position shown on the map (the stand-in map draws none).
package com.baidu.mapapi.map;

public class MyLocationData {
    public static class Builder {
        /**
         * Latitude and longitude are dropped, and build gives empty data, unlike the SDK's
         * builder.
         */
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
