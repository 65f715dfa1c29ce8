/*
 * Exercises the map screens under Robolectric with a fixed phone position. It covers in-city
 * search and its result map, driving routes, starting navigation, navigation state across
 * recreation, numbered marker drawing and selection, vehicle-following navigation and BD-09 to GPS
 * conversion. Screens are opened by calling a static start method on the plain app activity, then
 * building the target from the Intent it started. MapService.myLocation and MapService.line are
 * static and shared by the screens and the waits, so they are reset before each test. Marker tests
 * project places with Web Mercator maths, then compare screenshot pixels with the middle pixels of
 * the marker images in assets.
 */
package com.telmenex.mapservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telmenex.base.Preference;
import com.telmenex.mapservice.navi.BaiduNaviActivtiy;
import com.telmenex.mapservice.search.NaviFragment;
import com.telmenex.mapservice.search.ResultMapActivity;
import com.telmenex.mapservice.search.SearchActivity;
import com.telmenex.mapservice.search.SearchInputFragment;
import com.telmenex.navigationbar.base.NavigationBar;
import com.telmenex.stubserver.FleetApi;
import com.telmenex.testsupport.AppTestRunner;
import com.telmenex.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MapSearchTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A plain Activity used as the starting context; Intents the start methods issue are read back
     * through shadowOf(app).
     */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
    private final Place square = place("人民广场", 31.2385, 121.4815);
    private final Place bund = place("外滩", 31.2445, 121.4970);

    @Before
    public void phoneAtPeoplesSquare() {
        // Set before each test and removed after it, so this position does not outlast the class.
        System.setProperty(LocationClient.SETTING, "31.2355,121.4716");
        // Values left by an earlier test would satisfy the waits on myLocation and line at once.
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

    /** Ten places on a 5 × 2 grid, 55 to 65 px apart at the result map's zoom 18; the first is in the middle of the top row. */
    private static ArrayList<Place> grid() {
        ArrayList<Place> places = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // i / 5 gives the row, 0 or 1, and the second row is 0.0003° further south. (i % 5 +
            // 2) % 5 - 2 maps columns 0 to 4 onto offsets 0, 1, 2, -2 and -1. So place 1 sits in
            // the middle of the top row, places 2 and 3 east of it, and places 4 and 5 west.
            places.add(place("地点" + (i + 1), 31.2385 - i / 5 * 0.0003, 121.4815 + ((i % 5 + 2) % 5 - 2) * 0.0003));
        }
        return places;
    }

    /** Where the stand-in map puts a place (Web Mercator, 256-pixel tiles), lifted 16 px into the middle of its marker image. */
    private static float[] markerMiddle(MapView view, Place place) {
        MapStatus status = view.getMap().getMapStatus();
        // World width in pixels at this zoom: 256 × 2^zoom, which is 67,108,864 px at zoom 18.
        double world = 256 * Math.pow(2, status.zoom);
        // x is the longitude difference as a share of 360° times the world width, measured from
        // the view's middle. For example, 0.0003° gives 0.0003 / 360 × 67,108,864 ≈ 56 px, the
        // grid's column spacing. y is the Mercator difference times the world height, then 16 px
        // up.
        return new float[]{(float) (view.getWidth() / 2.0 + (place.getLongitude() - status.target.longitude) / 360 * world),
                (float) (view.getHeight() / 2.0 + (mercatorY(place.getLatitude()) - mercatorY(status.target.latitude)) * world - 16)};
    }

    private static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        // Mercator y as a fraction of the world height, 0 at the equator and growing southward
        // like screen y. At 31.24° the grid's 0.0003° row step becomes about 65 px at zoom 18.
        return -Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static Bitmap screenshot(View view) {
        // Draws the view into an ARGB_8888 bitmap; the tests that read its pixels run with
        // GraphicsMode NATIVE.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static int middleOfIcon(Activity activity, String name) throws Exception {
        // Marker images are read straight from assets, and the centre pixel of the decoded image
        // serves as its colour.
        try (InputStream in = activity.getAssets().open("map_marker_icon/" + name)) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        }
    }

    @Test
    public void inCitySearchListsMatchingPlacesOnTheResultMap() throws Exception {
        SearchActivity.startInCitySearch(app);
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity search = searchScreen.get();
        // Button 00 runs a search; the test expects it to end by starting the result map with two
        // places, each titled with 超市 and in 上海市.
        search.findViewById(R.id.fragment_map_search_in_city_btn_00).performClick();
        // peek leaves the Intent in place for getNextStartedActivity below.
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
        // The result map opens on the first place: its title is shown and the camera is centred on
        // it at zoom 18.
        assertEquals(places.get(0).getTitle(), ((TextView) map.findViewById(R.id.activity_result_map_poi_info_tv_title)).getText().toString());
        MapStatus status = ((MapView) map.findViewById(R.id.activity_result_map_mapview)).getMap().getMapStatus();
        assertEquals(places.get(0).getLatitude(), status.target.latitude, 1e-9);
        assertEquals(18f, status.zoom, 0);
        // Both screens are taken down explicitly so neither stays running into the next test.
        mapScreen.pause().stop().destroy();
        searchScreen.pause().stop().destroy();
    }

    @Test
    public void drivingRouteRunsFromStartToEnd() throws Exception {
        // The two-place start asks for a driving route from square to bund; the route arrives
        // asynchronously in MapService.line.
        ResultMapActivity.startActivity(app, square, bund);
        ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity map = mapScreen.get();
        StandIn.waitFor(() -> MapService.line != null);

        LatLng start = MapService.line.getStarting().getLocation(), end = MapService.line.getTerminal().getLocation();
        assertEquals(square.getLatitude(), start.latitude, 1e-9);
        assertEquals(bund.getLongitude(), end.longitude, 1e-9);
        // The route length is checked only as a range, 1.5 to 2.5 km.
        assertTrue(MapService.line.getDistance() > 1500 && MapService.line.getDistance() < 2500);
        // the map is fitted to the route
        LatLng target = ((MapView) map.findViewById(R.id.activity_result_map_mapview)).getMap().getMapStatus().target;
        // bund lies north-east of square, so fitting the map to the route puts its centre north of
        // the start and west of the end.
        assertTrue(target.latitude > start.latitude && target.longitude < end.longitude);
        mapScreen.pause().stop().destroy();
    }

    @Test
    public void drivingRouteFoundWhileTheScreenIsAwayIsDrawnOnReturn() throws Exception {
        ResultMapActivity.startActivity(app, square, bund);
        // the user leaves at once, before the route comes back
        ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shadowOf(app).getNextStartedActivity())
                .create().start().postCreate(null).resume().pause().stop();
        StandIn.waitFor(() -> MapService.line != null);
        // Coming back must leave the latest dialog hidden and fit the map to the route that
        // arrived meanwhile.
        mapScreen.restart().resume();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        LatLng start = MapService.line.getStarting().getLocation(), end = MapService.line.getTerminal().getLocation();
        LatLng target = ((MapView) mapScreen.get().findViewById(R.id.activity_result_map_mapview)).getMap().getMapStatus().target;
        assertTrue(target.latitude > start.latitude && target.longitude < end.longitude);
        mapScreen.pause().stop().destroy();
    }

    /** Taps the menu at the right end of the navigation bar. */
    private static void tapMenu(SearchActivity activity) {
        NavigationBar bar = activity.getNavigationBar();
        // 5 px from the right edge of the screen and 10 px down; the main looper is idled
        // afterwards so the tap's effects run before the caller reads them.
        float x = activity.getResources().getDisplayMetrics().widthPixels - 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void navigationScreensKeepTheirDestinationAndModeWhenRecreated() throws Exception {
        // The screens under test need a current location, so the test waits for one first.
        MapService.requestMyLocation(app);
        StandIn.waitFor(() -> MapService.myLocation != null);
        SearchActivity.startInCitySearch(app);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // the navigation entry screen, opened for a vehicle's place
        screen.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout_activity_body_container, NaviFragment.newInstance(bund, 101), NaviFragment.TAG).commitNow();

        // After recreation the menu must still start BaiduNaviActivtiy for vehicle 101, so the
        // fragment's destination and vehicle survive it.
        screen.recreate();
        tapMenu(screen.get());
        Intent navi = shadowOf(app).getNextStartedActivity();
        assertEquals(BaiduNaviActivtiy.class.getName(), navi.getComponent().getClassName());
        assertEquals(101, navi.getIntExtra("vehicleID", 0));

        // Opening destination input and recreating again checks that the input fragment also comes
        // back, found by its tag.
        screen.get().findViewById(R.id.fragment_map_navi_tv_input_destination).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        ((EditText) screen.get().findViewById(R.id.view_navigation_bar_search_input_et_input)).setText("超市");
        // The input fragment's root view is the result ListView itself.
        ListView results = (ListView) screen.get().getSupportFragmentManager().findFragmentByTag(SearchInputFragment.TAG).getView();
        StandIn.waitFor(() -> results.getAdapter().getCount() > 0);
        // Picking the first suggestion must start navigation as well.
        results.performItemClick(null, 0, 0);
        assertEquals(BaiduNaviActivtiy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void navigationNeedsTheCurrentLocation() throws Exception {
        // myLocation was cleared in setup, so this start is expected to toast and start nothing.
        BaiduNaviActivtiy.start(app, bund, false, 0);
        assertEquals("无法导航，未能获取当前位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        MapService.requestMyLocation(app);
        StandIn.waitFor(() -> MapService.myLocation != null);
        BaiduNaviActivtiy.start(app, bund, false, 0);
        Activity navi = Robolectric.buildActivity(BaiduNaviActivtiy.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits until the navigation screen has added a child to its content view, which is then
        // read as the guidance TextView.
        StandIn.waitFor(() -> ((ViewGroup) navi.findViewById(android.R.id.content)).getChildCount() > 0);
        String guide = ((TextView) ((ViewGroup) navi.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(guide, guide.startsWith("正在导航"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingMarkersInTurnLeavesOnlyTheLastOneSelected() throws Exception {
        ArrayList<Place> places = grid();
        // in-city search opens the map with the first place selected, nearby search with none (-1)
        for (int selectPosition : new int[]{0, -1}) {
            ResultMapActivity.startActivity(app, places, selectPosition);
            ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            MapView view = (MapView) mapScreen.get().findViewById(R.id.activity_result_map_mapview);
            // Taps places 3, 7 and 5 in turn (indices 2, 6 and 4), so each tap after the first
            // must deselect the one before.
            for (int tapped : new int[]{2, 6, 4}) {
                // The point aims at the middle of the marker image, 16 px above its anchor.
                float[] p = markerMiddle(view, places.get(tapped));
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point and time form a single tap.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
            }
            // The info panel must show the last tapped place, index 4.
            assertEquals(places.get(4).getTitle(), ((TextView) mapScreen.get().findViewById(R.id.activity_result_map_poi_info_tv_title)).getText().toString());
            Bitmap shot = screenshot(view);
            // Each marker's middle pixel must equal its image's: the selected image for index 4
            // and the normal image for the other nine, whichever selection the map opened with.
            for (int i = 0; i < places.size(); i++) {
                float[] p = markerMiddle(view, places.get(i));
                // "N.png" is the selected image of marker N, "0N.png" its normal one
                assertEquals("select " + selectPosition + ", marker " + (i + 1), middleOfIcon(mapScreen.get(), (i == 4 ? "" : "0") + (i + 1) + ".png"), shot.getPixel((int) p[0], (int) p[1]));
            }
            mapScreen.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void numberedMarkersDifferByNumberAndSelection() throws Exception {
        ArrayList<Place> places = grid();
        // -1 opens the map with nothing selected, so all ten markers are drawn with their normal
        // images.
        ResultMapActivity.startActivity(app, places, -1);
        ActivityController<ResultMapActivity> mapScreen = Robolectric.buildActivity(ResultMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MapView view = (MapView) mapScreen.get().findViewById(R.id.activity_result_map_mapview);
        Bitmap shot = screenshot(view);
        // The set keeps distinct colours only. Twenty entries mean no two drawn markers share a
        // middle colour, and no drawn one matches any selected image.
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < places.size(); i++) {
            float[] p = markerMiddle(view, places.get(i));
            colours.add(shot.getPixel((int) p[0], (int) p[1]));
            colours.add(middleOfIcon(mapScreen.get(), (i + 1) + ".png"));
        }
        // ten normal markers as drawn, and the ten selected images
        assertEquals(20, colours.size());
        mapScreen.pause().stop().destroy();
    }

    /** The thread running the relocation task's loop, or null while no task runs. */
    private static Thread relocationThread() {
        // Searches every live thread's stack for a frame in doInBackground of a class whose name
        // ends in RelocationAsyncTask, and returns the first thread found.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().endsWith("RelocationAsyncTask") && frame.getMethodName().equals("doInBackground")) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    /** Interrupts the relocation task's minute-long sleep, which makes it tick at once; false when no task runs. */
    private static boolean interruptRelocationSleep() {
        Thread task = relocationThread();
        if (task != null) {
            task.interrupt();
        }
        // Returning false lets StandIn.waitFor try again until a task is running.
        return task != null;
    }

    @Test
    public void dynamicNavigationFollowsTheVehicleAfterTheScreenComesBack() throws Exception {
        // This test opens a session first; the vehicle it follows is read from the server's
        // FleetApi.
        Preference.getInstance(app).setTicketToken(standIn.server.openSession(standIn.server.accounts.get("13800000001")));
        MapService.requestMyLocation(app);
        StandIn.waitFor(() -> MapService.myLocation != null);
        // Started with true and vehicle 101, unlike the false, 0 start in
        // navigationNeedsTheCurrentLocation.
        BaiduNaviActivtiy.start(app, bund, true, 101);
        ActivityController<BaiduNaviActivtiy> naviScreen = Robolectric.buildActivity(BaiduNaviActivtiy.class, shadowOf(app).getNextStartedActivity()).setup();
        ViewGroup content = (ViewGroup) naviScreen.get().findViewById(android.R.id.content);
        StandIn.waitFor(() -> content.getChildCount() > 0);
        TextView guide = (TextView) content.getChildAt(0);
        FleetApi.Vehicle vehicle = standIn.server.api(FleetApi.class).vehicles.get(101);
        // The vehicle's last report is the position the guidance text is expected to show after
        // the first tick.
        FleetApi.Report last = vehicle.reports.get(vehicle.reports.size() - 1);

        // a task cancelled before it runs never ticks, so stop only once it runs
        StandIn.waitFor(() -> relocationThread() != null);
        naviScreen.pause().stop();
        // stopping cancels the task, and the interrupted sleep still ticks once: the end goes to where the vehicle is
        StandIn.waitFor(() -> guide.getText().toString().contains(String.format("(%.5f, %.5f)", last.latitude, last.longitude)));
        naviScreen.restart().resume();
        // The report is moved while holding the server's monitor, so the move cannot interleave
        // with code synchronising on the server.
        synchronized (standIn.server) {
            last.latitude = 31.2500;
            last.longitude = 121.5000;
        }
        // Retries until the resumed screen's task is running, then cuts its sleep short so it
        // picks up the moved position.
        StandIn.waitFor(MapSearchTest::interruptRelocationSleep);
        StandIn.waitFor(() -> guide.getText().toString().contains("(31.25000, 121.50000)"));
        naviScreen.pause().stop().destroy();
    }

    @Test
    public void bd09ConvertsBackToTheGpsPosition() {
        LatLng gps = new LatLng(31.2355, 121.4716);
        // The map library's CoordinateConverter turns the GPS point into BD-09, and the helper
        // must invert it to within 1e-6°.
        LatLng bd = new com.baidu.mapapi.utils.CoordinateConverter().from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS).coord(gps).convert();
        LatLng back = CoordinateConverterHelper.bd09llToGps(bd.latitude, bd.longitude);
        // Requiring a longitude shift above 0.005° keeps the round trip from passing with a helper
        // that returns its input unchanged.
        assertTrue(Math.abs(bd.longitude - gps.longitude) > 0.005);
        assertEquals(gps.latitude, back.latitude, 1e-6);
        assertEquals(gps.longitude, back.longitude, 1e-6);
    }
}
