/* Stand-in for the Baidu map SDK (not served here): receives POI search results on the main thread. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
