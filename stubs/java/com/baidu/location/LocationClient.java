/*
 * Stand-in for the Baidu location SDK (not served here; it stands in for the phone's positioning).
 * The phone's position is the setting: the Java system property "baidu.location" holding
 * "latitude,longitude" in GPS (WGS-84) degrees, e.g. -Dbaidu.location=31.2355,121.4716 or
 * System.setProperty(LocationClient.SETTING, "31.2355,121.4716"). It is read at every fix. Without
 * it (or unreadable) a fix fails with TypeCriteriaException, as when no positioning is possible.
 * With coordinate type "bd09ll" the fix is converted to BD-09; the city and address come from the
 * nearest place of the search stand-in's table (reverse geocoding). Fixes arrive on the main
 * thread after start(): one, or one every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    private BDLocation locate() {
        LatLng gps;
        try {
            String[] parts = System.getProperty(SETTING).split(",");
            gps = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, 4.9E-324, 4.9E-324, null, null);
        }
        LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
        LatLng p = "bd09ll".equals(option.coorType) ? bd : gps;
        PoiInfo near = option.needAddress ? PlaceTable.nearest(bd) : null;
        return new BDLocation(BDLocation.TypeGpsLocation, p.latitude, p.longitude,
                near == null ? null : near.city, near == null ? null : near.city + near.name + "附近");
    }
}
