// Stand-in for the Baidu search SDK's RoutePlanSearch: a driving route is one line as long as the ground distance, answered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.PlaceTable;
import java.util.Collections;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        // The length is the straight ground distance rounded to whole metres, not a road route as
        // the SDK computes.
        int metres = (int) Math.round(PlaceTable.distance(option.from.location, option.to.location));
        final DrivingRouteResult r = new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(metres)));
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetDrivingRouteResult(r));
    }

    public void destroy() {
        listener = null;
    }
}
