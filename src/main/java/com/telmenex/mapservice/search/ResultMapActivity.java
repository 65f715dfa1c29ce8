/*
 * Shows a Baidu map in one of two modes chosen by the start flag extra. In marker mode, a list of
 * places is drawn as numbered markers with one highlighted, and an info panel shows title, address
 * and distance. The panel's buttons call the place, search near it, or open this activity again in
 * route mode. In route mode, a driving-route search is sent through MapService and the route is
 * drawn when its result broadcast arrives. While the screen is resumed, location broadcasts keep
 * myLocation current, which feeds the distances and the start of a route.
 */
package com.telmenex.mapservice.search;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telmenex.base.BaseActivity;
import com.telmenex.logex.Log;
import com.telmenex.mapservice.MapService;
import com.telmenex.mapservice.Place;
import com.telmenex.mapservice.R;
import com.telmenex.mapservice.overlayutil.DrivingRouteOverlay;
import com.telmenex.navigationbar.base.NavigationBar;

import java.util.ArrayList;

public class ResultMapActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapClickListener {
    public static final String TAG = ResultMapActivity.class.getName();

    /**
     * Values of EXTRA_START_FLAG; onCreate ignores any other value and leaves the map with no
     * markers and no route.
     */
    private static final int START_FLAG_MARKERS = 1;
    private static final int START_FLAG_TRACK = 2;

    private static final String EXTRA_START_FLAG = "startFlag";
    private static final String EXTRA_PLACES = "places";
    private static final String EXTRA_SELECT_POSITION = "select_position";
    private static final String EXTRA_START_PLACE = "starPlace";
    private static final String EXTRA_END_PLACE = "endPlace";

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Last location from a BROADCAST_MY_LOCATION broadcast; it is null until the first one
     * arrives, and while null, distances are skipped and routing is refused with a toast.
     */
    private Place myLocation;
    private LinearLayout llPoiInfo;
    /**
     * Marker whose place the panel buttons act on; set by initMarkers and by onMarkerClick.
     */
    private Marker currentSelectMarker;
    private LinearLayout llPoiToThisPlace;
    /**
     * Index of the highlighted marker, kept beside preSelectMarker so that marker's icon can be
     * reset to its unselected file when another marker is tapped.
     */
    private int preSelectPosition = -1;
    private Marker preSelectMarker;
    private LinearLayout llPoiSearchNear;
    private ProgressDialog progressDialog;
    private LinearLayout llPoiPhone;
    /**
     * Two instances of one receiver class: receiver handles locations and is registered only while
     * resumed, and routeReceiver handles the route result and is registered from onCreate to
     * onDestroy.
     */
    private TheReceiver receiver;
    private TheReceiver routeReceiver;

    /**
     * Marker mode: selectPosition is the index in markers to highlight and centre on.
     */
    public static void startActivity(Context context, ArrayList<Place> markers, int selectPosition) {
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_MARKERS);
            intent.putExtra(EXTRA_PLACES, markers);
            intent.putExtra(EXTRA_SELECT_POSITION, selectPosition);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Route mode: plans and draws a driving route from start to end.
     */
    public static void startActivity(Context context, Place start, Place end) {
        try {
            Intent intent = new Intent(context, ResultMapActivity.class);
            intent.putExtra(EXTRA_START_FLAG, START_FLAG_TRACK);
            intent.putExtra(EXTRA_START_PLACE, start);
            intent.putExtra(EXTRA_END_PLACE, end);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    @Override
    protected void onNavigationBarShow(NavigationBar bar) {
        super.onNavigationBarShow(bar);
        bar.setBackgroundAlpha(1f);
        // An ARGB value with full alpha, so the bar is opaque.
        bar.setBackgroundRGBColor(0xFFF6AB00);
        bar.setHomeIcon(R.mipmap.icon_back_black, 15);
        bar.setOnHomeClickListener(new NavigationBar.OnHomeClickListener() {
            @Override
            public void onHomeClick() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_map);
        findViewById(R.id.activity_result_map_poi_ll_phone).setOnClickListener(this);
        findViewById(R.id.activity_result_map_poi_ll_search_near).setOnClickListener(this);
        findViewById(R.id.activity_result_map_poi_ll_to_this_place).setOnClickListener(this);
        llPoiInfo = (LinearLayout) findViewById(R.id.activity_result_map_ll_poi_info);
        mapView = (MapView) findViewById(R.id.activity_result_map_mapview);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        baiduMap.setOnMapClickListener(this);

        // A missing flag reads as -1 and falls to default, which does nothing.
        int startFlag = getIntent().getIntExtra(EXTRA_START_FLAG, -1);
        switch (startFlag) {
            case START_FLAG_MARKERS:
                initMarkers();
                break;
            case START_FLAG_TRACK:
                // Shown until TheReceiver gets the route result; the dialog is created only in
                // this mode, which is also the only mode that registers routeReceiver.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("查询中...");
                progressDialog.show();
                Place startPlace = getIntent().getParcelableExtra(EXTRA_START_PLACE);
                Place endPlace = getIntent().getParcelableExtra(EXTRA_END_PLACE);
                // The result comes back as BROADCAST_DRIVING_ROUTE_RESULT. TheReceiver dismisses
                // this dialog and draws MapService.line. It is registered until onDestroy, so a
                // result that arrives while the screen is paused is not lost.
                routeReceiver = new TheReceiver();
                // Registered before searchDrivingRoute is called, so the receiver is in place
                // whenever the result is sent.
                LocalBroadcastManager.getInstance(this).registerReceiver(routeReceiver,
                        new IntentFilter(MapService.BROADCAST_DRIVING_ROUTE_RESULT));
                MapService.searchDrivingRoute(this, startPlace, endPlace);
                break;
            default:
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // One receiver is created on the first resume and registered again on each later resume.
        if (receiver == null) {
            receiver = new TheReceiver();
        }

        // Registered only while resumed. Locations sent while paused are not received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MapService.BROADCAST_MY_LOCATION);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // Locating runs only between onResume and onPause, matching the receiver's registration.
        MapService.startLocating(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        MapService.stopLocating(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Null in marker mode, where no route receiver was registered.
        if (routeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(routeReceiver);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // Place and position come from the Bundle each marker was given in initMarkers.
            Place place = marker.getExtraInfo().getParcelable("place");
            Log.i(TAG, place.toString());
            ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_title)).setText(place.getTitle());
            ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_address)).setText(place.getAddress());
            // The old marker's icon is reset using preSelectPosition before it is overwritten
            // below; moving from position 0 to 3 sets the old marker to 01.png and the tapped one
            // to 4.png.
            if (preSelectMarker != null) {
                preSelectMarker.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/0" + (preSelectPosition + 1) + ".png"));
            }
            preSelectPosition = marker.getExtraInfo().getInt("position");
            preSelectMarker = marker;
            currentSelectMarker = marker;
            marker.setIcon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/" + (marker.getExtraInfo().getInt("position") + 1) + ".png"));
            llPoiInfo.setVisibility(View.VISIBLE);
            // Distance is DistanceUtil's value in metres divided by 1000 and shown with two
            // decimals, so 1234.5 m reads 1.23km; without a location the previous distance text
            // stays.
            if (myLocation != null) {
                ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_distance)).setText(
                        String.format("%.2f", DistanceUtil.getDistance(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), marker.getPosition()) / 1000) + "km");
            }
        } catch (Exception e) {
            // Any exception, such as a marker without extra info, is only logged.
            Log.e(TAG, "", e);
        }

        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // INVISIBLE hides the panel but keeps its space in the layout; the marker selection is
        // unchanged.
        llPoiInfo.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        llPoiInfo.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_result_map_poi_ll_phone) {
            Place place = currentSelectMarker.getExtraInfo().getParcelable("place");
            // The number is read from the place's POI extras; a null or empty value shows a toast
            // instead of calling.
            String phone = place.getPoiExtra().getString("phone");
            if (phone != null && (!"".equals(phone))) {
                try {
                    // ACTION_CALL dials at once; any exception from startActivity is caught and
                    // shown as a toast.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "未发现电话应用", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "该地点未提供电话", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.activity_result_map_poi_ll_search_near) {
            Place place = currentSelectMarker.getExtraInfo().getParcelable("place");
            SearchActivity.startNearBySearch(this, place);
        } else if (v.getId() == R.id.activity_result_map_poi_ll_to_this_place) {
            Place place = currentSelectMarker.getExtraInfo().getParcelable("place");
            // Route mode needs both the current location and the place; the route opens in another
            // instance of this activity.
            if (myLocation != null && place != null) {
                ResultMapActivity.startActivity(this, myLocation, place);
            } else {
                Toast.makeText(this, "未能正确定位", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initMarkers() {
        try {
            // A default of 0 selects the first place when the extra is absent.
            ArrayList<Place> markers = getIntent().getParcelableArrayListExtra(EXTRA_PLACES);
            preSelectPosition = getIntent().getIntExtra(EXTRA_SELECT_POSITION, 0);

            if (markers != null) {
                // One MarkerOptions is reused: every property is set again on each pass, and
                // addOverlay creates the marker from the current values, while each marker gets
                // its own Bundle.
                MarkerOptions mo = new MarkerOptions();
                Place place;
                for (int i = 0; i < markers.size(); i++) {
                    place = markers.get(i);
                    mo.position(new LatLng(place.getLatitude(), place.getLongitude()));
                    mo.visible(true);
                    mo.flat(true);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("place", place);
                    bundle.putInt("position", i);
                    mo.extraInfo(bundle);
                    // The selected marker uses map_marker_icon/N.png and the others use
                    // map_marker_icon/0N.png, where N is one more than the index; index 1 gives
                    // 2.png or 02.png.
                    if (i == preSelectPosition) {
                        mo.icon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/" + (i + 1) + ".png"));
                    } else {
                        mo.icon(BitmapDescriptorFactory.fromAssetWithDpi("map_marker_icon/0" + (i + 1) + ".png"));
                    }
                    if (i == preSelectPosition) {
                        // Only the selected marker's Marker object is kept, and the panel is
                        // filled for it just as onMarkerClick would fill it.
                        preSelectMarker = (Marker) baiduMap.addOverlay(mo);
                        currentSelectMarker = preSelectMarker;
                        llPoiInfo.setVisibility(View.VISIBLE);
                        ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_title)).setText(place.getTitle());
                        ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_address)).setText(place.getAddress());
                        if (myLocation != null) {
                            ((TextView) llPoiInfo.findViewById(R.id.activity_result_map_poi_info_tv_distance)).setText(
                                    String.format("%.2f", DistanceUtil.getDistance(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), currentSelectMarker.getPosition()) / 1000) + "km");
                        }
                    } else {
                        baiduMap.addOverlay(mo);
                    }
                }
                if (!markers.isEmpty()) {
                    // -1 arrives only when the caller passed it; the camera then centres on the
                    // first place, at zoom level 18.
                    if (preSelectPosition == -1) {
                        preSelectPosition = 0;
                    }
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(markers.get(preSelectPosition).getLatitude(), markers.get(preSelectPosition).getLongitude()), 18f));
                }
            }
        } catch (Exception ex) {
        }

    }

    private void initTrack() {
        try {
            // Draws the route held in MapService.line, which the route-result broadcast signals is
            // ready, and zooms the map to fit it; any exception is ignored.
            DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
            overlay.removeFromMap();
            overlay.setData(MapService.line);
            overlay.addToMap();
            overlay.zoomToSpan();
        } catch (Exception ex) {

        }

    }

    private class TheReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on action because both receivers share this class; each one is registered
            // for a single action.
            switch (intent.getAction()) {
                case MapService.BROADCAST_MY_LOCATION:
                    // The location arrives as a Place under MapService.EXTRA_PLACE.
                    myLocation = intent.getParcelableExtra(MapService.EXTRA_PLACE);
                    Log.i(TAG, myLocation.toString());
                    break;
                case MapService.BROADCAST_DRIVING_ROUTE_RESULT:
                    // progressDialog exists here because only route mode registers for this
                    // action.
                    progressDialog.dismiss();
                    initTrack();
                    Log.i(TAG, "track result");
                    break;
                default:
                    break;
            }
        }
    }

}
