package com.telmenex.mapservice;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;
import com.telmenex.mapservice.search.ResultMapActivity;
import com.telmenex.mapservice.search.SearchActivity;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MapSearchTest {
    @Rule
    public StandIn standIn = new StandIn();

    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
    private final Place square = place("人民广场", 31.2385, 121.4815);
    private final Place bund = place("外滩", 31.2445, 121.4970);

    @Before
    public void phoneAtPeoplesSquare() {
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        MapService.myLocation = null;
        MapService.line = null;
    }

    @After
    public void clearSetting() {
        System.clearProperty(LocationClient.SETTING);
    }

    private static Place place(String title, double latitude, double longitude) {
        Place place = new Place(latitude, longitude);
        place.setTitle(title);
        return place;
    }

    @Test
    public void inCitySearchListsMatchingPlacesOnTheResultMap() throws Exception {
        SearchActivity.startInCitySearch(app);
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity search = searchScreen.get();
        search.findViewById(R.id.fragment_map_search_in_city_btn_00).performClick();
        StandIn.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);

        Intent shown = shadowOf(search).getNextStartedActivity();
        ArrayList<Place> places = shown.getParcelableArrayListExtra("places");
        assertEquals(2, places.size());
        for (Place place : places) {
            assertTrue(place.getTitle().contains("超市"));
            assertEquals("上海市", place.getCity());
        }
        ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shown).setup();
        Activity map = mapScreen.get();
        assertEquals(places.get(0).getTitle(), ((TextView) map.findViewById(R.id.activity_result_map_poi_info_tv_title)).getText().toString());
        MapStatus status = ((MapView) map.findViewById(R.id.activity_result_map_mapview)).getMap().getMapStatus();
        assertEquals(places.get(0).getLatitude(), status.target.latitude, 1e-9);
        assertEquals(18f, status.zoom, 0);
        mapScreen.pause().stop().destroy();
        searchScreen.pause().stop().destroy();
    }

    @Test
    public void drivingRouteRunsFromStartToEnd() throws Exception {
        ResultMapActivity.startActivity(app, square, bund);
        ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity map = mapScreen.get();
        StandIn.waitFor(() -> MapService.line != null);

        LatLng start = MapService.line.getStarting().getLocation(), end = MapService.line.getTerminal().getLocation();
        assertEquals(square.getLatitude(), start.latitude, 1e-9);
        assertEquals(bund.getLongitude(), end.longitude, 1e-9);
        assertTrue(MapService.line.getDistance() > 1500 && MapService.line.getDistance() < 2500);
        // the map is fitted to the route
        LatLng target = ((MapView) map.findViewById(R.id.activity_result_map_mapview)).getMap().getMapStatus().target;
        assertTrue(target.latitude > start.latitude && target.longitude < end.longitude);
        mapScreen.pause().stop().destroy();
    }

    @Test
    public void navigationNeedsTheCurrentLocation() throws Exception {
        BaiduNaviActivtiy.start(app, bund, false, 0);
        assertEquals("无法导航，未能获取当前位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        MapService.requestMyLocation(app);
        StandIn.waitFor(() -> MapService.myLocation != null);
        BaiduNaviActivtiy.start(app, bund, false, 0);
        Activity navi = Robolectric.buildActivity(BaiduNaviActivtiy.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandIn.waitFor(() -> ((ViewGroup) navi.findViewById(android.R.id.content)).getChildCount() > 0);
        String guide = ((TextView) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(guide, guide.startsWith("正在导航"));
    }

    @Test
    public void bd09ConvertsBackToTheGpsPosition() {
        LatLng gps = new LatLng(31.2355, 121.4716);
        LatLng bd = new com.baidu.mapapi.utils.CoordinateConverter().from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS).coord(gps).convert();
        LatLng back = CoordinateConverterHelper.bd09llToGps(bd.latitude, bd.longitude);
        assertTrue(Math.abs(bd.longitude - gps.longitude) > 0.005);
        assertEquals(gps.latitude, back.latitude, 1e-6);
        assertEquals(gps.longitude, back.longitude, 1e-6);
    }
}
