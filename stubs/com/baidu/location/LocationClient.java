// Stand-in for the Baidu location SDK's LocationClient: start() reports the device's last known position
// (android.location.LocationManager) with the nearest place's province/city/district, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored, unlike the Baidu client, which takes settings such as scan span and
     * coordinate type from it.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Reports exactly once per call, even where the Baidu client would keep reporting at its scan
     * span.
     */
    public void start() {
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final BDLocation b = new BDLocation();
        b.locType = BDLocation.TypeGpsLocation;
        Location loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc == null) {
            b.locType = BDLocation.TypeNetWorkLocation;
            loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (loc == null) {
            b.locType = BDLocation.TypeCriteriaException;
        } else {
            b.latitude = loc.getLatitude();
            b.longitude = loc.getLongitude();
            PlaceTable p = PlaceTable.byDistance(new LatLng(b.latitude, b.longitude)).get(0);
            b.province = p.province;
            b.city = p.city;
            b.district = p.district;
        }
        final List<BDAbstractLocationListener> ls = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener l : ls) l.onReceiveLocation(b);
        });
    }

    public void stop() {
        started = false;
    }
}
