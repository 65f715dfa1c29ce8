/*
 * Lets the user pick a destination on a Baidu map and hands it to the navigation screen. A tap on
 * blank map and a tap on a named point both go through choose, which records the Place, keeps one
 * end marker and enables the navigation button. The button starts navigation only once a
 * destination exists, then closes this screen. While resumed, the screen listens for location
 * broadcasts and runs locating. centreOnMyLocation, called from onCreate and on each broadcast,
 * moves the camera only the first time a location is known.
 */
package com.telmenex.mapservice.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;

/**
 * Picks a destination by tapping the map, then starts navigation to it from the current location
 * (nobody reads a result back, so this screen starts the navigation itself). It keeps locating
 * while shown, so the start point is known and the map opens on it.
 */
public class ChooseLatLngMapActivity extends Activity implements BaiduMap.OnMapClickListener, View.OnClickListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private TextView tvHint;
    private Button btnNavi;
    private Marker marker;
    private Place destination;
    /**
     * Set once the map has been moved to the user's position, so later location broadcasts do not
     * pull the camera away from where the user is looking.
     */
    private boolean centred;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            centreOnMyLocation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_lat_lng_map);
        tvHint = (TextView) findViewById(R.id.activity_choose_lat_lng_map_tv_hint);
        btnNavi = (Button) findViewById(R.id.activity_choose_lat_lng_map_btn_navi);
        btnNavi.setOnClickListener(this);
        // Stays disabled until choose has set a destination, so the button cannot be pressed
        // before any point is picked.
        btnNavi.setEnabled(false);
        mapView = (MapView) findViewById(R.id.activity_choose_lat_lng_map_mapview);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapClickListener(this);
        // MapService.myLocation may still be null here; in that case the receiver repeats this
        // call when a location broadcast arrives.
        centreOnMyLocation();
    }

    private void centreOnMyLocation() {
        // Zoom 16 is applied only for this first centring; picking a point later does not move the
        // camera.
        if (!centred && MapService.myLocation != null) {
            centred = true;
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(MapService.myLocation, 16f));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Paired with the unregister and stopLocating in onPause, so listening and locating run
        // only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(MapService.BROADCAST_MY_LOCATION));
        MapService.startLocating(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        MapService.stopLocating(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        choose(latLng, "地图上的点");
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        choose(mapPoi.getPosition(), mapPoi.getName());
        return true;
    }

    /**
     * Replaces any earlier choice: the previous marker is removed first, so at most one end marker
     * is on the map. The hint shows the title with five decimals, e.g. (30.1, 120.2) becomes
     * "(30.10000, 120.20000)".
     */
    private void choose(LatLng latLng, String title) {
        destination = new Place(latLng.latitude, latLng.longitude);
        destination.setTitle(title);
        if (marker != null) {
            marker.remove();
        }
        marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_route_end)));
        tvHint.setText(String.format("%s (%.5f, %.5f)", title, latLng.latitude, latLng.longitude));
        btnNavi.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (destination != null) {
            // The activity finishes right after starting navigation, so Back from navigation does
            // not return to this picker.
            BaiduNaviActivtiy.start(this, destination, false, 0);
            finish();
        }
    }
}
