package com.telmenex.mapservice;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Asks the Baidu location SDK for the phone's position in BD09LL, with its address. By default
 * it keeps locating every few seconds until stop(); onlyOnce() makes it stop after the first fix.
 * The listener gets a Place, or null when the fix failed.
 */
public class PositionService {

    public interface OnGetLocationResultListener {
        void onResult(Place place);
    }

    private static final int SCAN_SPAN = 5000;

    private final LocationClient client;
    private final OnGetLocationResultListener listener;
    private boolean once;

    public PositionService(Context context, OnGetLocationResultListener listener) {
        this.client = new LocationClient(context.getApplicationContext());
        this.listener = listener;
    }

    public PositionService onlyOnce() {
        once = true;
        return this;
    }

    public PositionService requestMyLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(once ? 0 : SCAN_SPAN);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (once) {
                    client.stop();
                }
                listener.onResult(toPlace(location));
            }
        });
        client.start();
        return this;
    }

    public void stop() {
        client.stop();
    }

    private static Place toPlace(BDLocation location) {
        if (location == null || location.getLocType() != BDLocation.TypeGpsLocation) {
            return null;
        }
        Place place = new Place(location.getLatitude(), location.getLongitude());
        place.setTitle("我的位置");
        place.setAddress(location.getAddrStr());
        place.setCity(location.getCity());
        return place;
    }
}
