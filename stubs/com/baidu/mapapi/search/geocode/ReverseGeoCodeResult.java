// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: places near a point and the nearest place's address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public final String province;
        public final String city;
        public final String district;

        /**
         * There are three parts here; the SDK's AddressComponent also has street and street
         * number.
         */
        AddressComponent(String province, String city, String district) {
            this.province = province;
            this.city = city;
            this.district = district;
        }
    }

    List<PoiInfo> poiList;
    String address;
    LatLng location;
    AddressComponent detail;

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }
}
