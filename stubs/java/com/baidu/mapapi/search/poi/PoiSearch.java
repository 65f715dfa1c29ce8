/*
 * Stand-in for the Baidu map SDK's POI search (its server is not reachable here): answers from the
 * place table in com.baidu.mapapi.search.core.PlaceTable, the first page, on the main thread
 * after the call returns, as the SDK does.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        deliver(PlaceTable.inCity(option.city, option.keyword), option.pageCapacity);
        return true;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        deliver(PlaceTable.nearby(option.location, option.radius, option.keyword), option.pageCapacity);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(List<PoiInfo> all, int pageCapacity) {
        final PoiResult result = new PoiResult(new ArrayList<>(all.subList(0, Math.min(all.size(), pageCapacity))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
