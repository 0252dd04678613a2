// Stand-in for the Baidu search SDK's PoiSearch: keyword search in a city over the place table, answered on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * This matches table rows whose city equals the option's city exactly and whose name or
     * address contains the keyword, not the SDK's server search.
     */
    public void searchInCity(PoiCitySearchOption option) {
        final PoiResult r = new PoiResult();
        for (PlaceTable p : PlaceTable.ROWS) {
            if (p.city.equals(option.city) && (p.name.contains(option.keyword) || p.address.contains(option.keyword))) {
                r.pois.add(p.toPoiInfo());
            }
        }
        if (r.pois.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        final OnGetPoiSearchResultListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onGetPoiResult(r));
    }

    public void destroy() {
        listener = null;
    }
}
