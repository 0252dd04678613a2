// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (only the city search answer).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    /**
     * This has one callback, while the SDK's listener also declares the detail callbacks.
     */
    void onGetPoiResult(PoiResult result);
}
