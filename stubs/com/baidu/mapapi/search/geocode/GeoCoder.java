// Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding from the place table, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The table, not the SDK's server, gives the answer: poiList holds rows within 1000 m, nearest
     * first, and the address is the nearest row's, however far away it is.
     */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        r.location = option.location;
        List<PlaceTable> rows = PlaceTable.byDistance(option.location);
        r.poiList = new ArrayList<>();
        for (PlaceTable p : rows) {
            if (PlaceTable.distance(option.location, p.location) <= 1000) r.poiList.add(p.toPoiInfo());
        }
        PlaceTable nearest = rows.get(0);
        r.address = nearest.address;
        r.detail = new ReverseGeoCodeResult.AddressComponent(nearest.province, nearest.city, nearest.district);
        final OnGetGeoCoderResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetReverseGeoCodeResult(r));
    }

    public void destroy() {
        listener = null;
    }
}
