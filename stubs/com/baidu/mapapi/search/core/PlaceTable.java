// Not an SDK class: the small place table that the geocoding, POI search, route and location stand-ins answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlaceTable {
    public final String name, address, province, city, district;
    public final LatLng location;

    private PlaceTable(String name, String address, String province, String city, String district,
                       double lat, double lng) {
        this.name = name;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.location = new LatLng(lat, lng);
    }

    public static final List<PlaceTable> ROWS = Arrays.asList(
            new PlaceTable("天安门广场", "北京市东城区东长安街", "北京市", "北京市", "东城区", 39.903740, 116.397827),
            new PlaceTable("北京站", "北京市东城区毛家湾胡同甲13号", "北京市", "北京市", "东城区", 39.902780, 116.427140),
            new PlaceTable("国贸大厦", "北京市朝阳区建国门外大街1号", "北京市", "北京市", "朝阳区", 39.908740, 116.460000),
            new PlaceTable("三里屯太古里", "北京市朝阳区三里屯路19号", "北京市", "北京市", "朝阳区", 39.933830, 116.454200),
            new PlaceTable("颐和园", "北京市海淀区新建宫门路19号", "北京市", "北京市", "海淀区", 39.999900, 116.275500),
            new PlaceTable("首都国际机场", "北京市顺义区首都机场路", "北京市", "北京市", "顺义区", 40.079850, 116.603120),
            new PlaceTable("天津站", "天津市河北区新纬路1号", "天津市", "天津市", "河北区", 39.136000, 117.210000),
            new PlaceTable("布达拉宫", "西藏自治区拉萨市城关区北京中路35号", "西藏自治区", "拉萨市", "城关区", 29.657900, 91.117000));

    /** Distance along the ground in metres (haversine, mean earth radius). */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }

    /** All rows, nearest to the point first. */
    public static List<PlaceTable> byDistance(final LatLng point) {
        List<PlaceTable> rows = new ArrayList<>(ROWS);
        rows.sort((x, y) -> Double.compare(distance(point, x.location), distance(point, y.location)));
        return rows;
    }

    public PoiInfo toPoiInfo() {
        PoiInfo p = new PoiInfo();
        p.name = name;
        p.address = address;
        p.location = location;
        return p;
    }
}
