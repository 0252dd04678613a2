// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays; callbacks are posted on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Reason given to onMapStatusChangeStart for animateMapStatus (a change made by the app). */
    public static final int REASON_DEVELOPER_ANIMATION = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MarkerOptions> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapStatusChangeListener statusListener;

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public List<MarkerOptions> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * Does nothing, unlike the Baidu map, which draws the location marker from this data.
     */
    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setViewPadding(int left, int top, int right, int bottom) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        main.post(callback::onMapLoaded);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    /**
     * Goes straight from start to finish with no onMapStatusChange in between, whereas the Baidu
     * map calls it during the animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus s = update.status;
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            main.post(() -> {
                l.onMapStatusChangeStart(s, REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChangeFinish(s);
            });
        }
    }
}
