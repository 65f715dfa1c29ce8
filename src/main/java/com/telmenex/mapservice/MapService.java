/*
 * Keeps one shared location state, the last fix and its city, in static fields that located()
 * updates from every successful fix, and uses it as the default for place searches. When a search
 * needs that state and none exists yet, it first asks for a single fix through locateOnce and
 * re-enters itself with the result. Each place or route search builds its own Baidu search object,
 * which destroys itself in its callback and hands the outcome to a broadcast, so results never
 * come back as return values.
 */
package com.telmenex.mapservice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;

/**
 * Location, place search and driving routes over the Baidu SDK. Every call answers later with a
 * local broadcast (LocalBroadcastManager):
 * BROADCAST_MY_LOCATION with the Place "place" on each location fix (nothing when a fix fails),
 * BROADCAST_SEARCH_RESULTS with the ArrayList<Place> "place_list" (empty when nothing was found),
 * BROADCAST_DRIVING_ROUTE_RESULT once the route is in line (null when none was found).
 * Coordinates are BD09LL.
 */
public class MapService {

    public static final String BROADCAST_MY_LOCATION = "com.telmenex.mapservice.BROADCAST_MY_LOCATION";
    public static final String BROADCAST_SEARCH_RESULTS = "com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS";
    public static final String BROADCAST_DRIVING_ROUTE_RESULT = "com.telmenex.mapservice.BROADCAST_DRIVING_ROUTE_RESULT";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_PLACE_LIST = "place_list";

    /**
     * Upper bound on places per search page; fewer can arrive because results without a location
     * are dropped.
     */
    private static final int PAGE_CAPACITY = 10;

    /** The last location fix, null until the first one. */
    public static LatLng myLocation;
    /** The route of the last searchDrivingRoute. */
    public static DrivingRouteLine line;

    /**
     * Only replaced by a fix that has a city, so a later fix without one keeps the earlier city.
     */
    private static String myCity;
    /**
     * The continuous locator; it is non-null while startLocating is in effect, which keeps a
     * second call from starting another client.
     */
    private static PositionService locating;

    /** One location fix, broadcast as BROADCAST_MY_LOCATION. */
    public static void requestMyLocation(Context context) {
        // Uses the application context, so the location callback holds no Activity.
        locateOnce(context.getApplicationContext(), null);
    }

    /** Keeps locating (and broadcasting) until stopLocating. */
    public static void startLocating(Context context) {
        if (locating == null) {
            final Context app = context.getApplicationContext();
            locating = new PositionService(app, new PositionService.OnGetLocationResultListener() {
                @Override
                public void onResult(Place place) {
                    // Failed fixes arrive as null and are dropped, so no broadcast goes out for
                    // them.
                    if (place != null) {
                        located(app, place);
                    }
                }
            }).requestMyLocation();
        }
    }

    public static void stopLocating(Context context) {
        if (locating != null) {
            // The reference is cleared after stopping, so a later startLocating builds a fresh
            // locator.
            locating.stop();
            locating = null;
        }
    }

    /**
     * Places matching the keyword in the city; a null city means the city of the last fix (one
     * fix is asked for first when there is none yet).
     */
    public static void searchInCity(Context context, final String keyword, String city) {
        final Context app = context.getApplicationContext();
        if (city == null) {
            // For example, a null city after an earlier fix in some city searches that city;
            // before any fix, myCity is also null and the locate branch below runs.
            city = myCity;
        }
        if (city == null) {
            locateOnce(app, new PositionService.OnGetLocationResultListener() {
                @Override
                public void onResult(Place place) {
                    // A fix without a city cannot scope a city search, so receivers get an empty
                    // list rather than no answer at all.
                    if (place == null || place.getCity() == null) {
                        sendPlaces(app, new ArrayList<Place>());
                    } else {
                        // The city is passed explicitly, so this re-entry skips the locate branch
                        // and cannot loop.
                        searchInCity(app, keyword, place.getCity());
                    }
                }
            });
            return;
        }
        poiSearch(app).searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageCapacity(PAGE_CAPACITY));
    }

    /**
     * Places matching the keyword within radius metres of the centre, nearest first; a null centre
     * means the last fix (one fix is asked for first when there is none yet).
     */
    public static void searchNearBy(Context context, final String keyword, Place center, final int radius) {
        final Context app = context.getApplicationContext();
        // A given centre wins; with none the last fix is used, and only when both are missing is a
        // fix requested.
        if (center == null && myLocation == null) {
            locateOnce(app, new PositionService.OnGetLocationResultListener() {
                @Override
                public void onResult(Place place) {
                    if (place == null) {
                        sendPlaces(app, new ArrayList<Place>());
                    } else {
                        // Passing the fresh fix as the centre makes the re-entry skip the locate
                        // branch.
                        searchNearBy(app, keyword, place, radius);
                    }
                }
            });
            return;
        }
        LatLng location = center == null ? myLocation : new LatLng(center.getLatitude(), center.getLongitude());
        poiSearch(app).searchNearby(new PoiNearbySearchOption().keyword(keyword).location(location)
                .radius(radius).pageCapacity(PAGE_CAPACITY));
    }

    public static void searchDrivingRoute(Context context, Place start, Place end) {
        final Context app = context.getApplicationContext();
        // A new RoutePlanSearch per call, destroyed in its own callback, so overlapping route
        // searches do not share a listener.
        final RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                search.destroy();
                // A null result, any error code or an empty list of route lines all count as no
                // route.
                boolean found = result != null && result.error == SearchResult.ERRORNO.NO_ERROR
                        && result.getRouteLines() != null && !result.getRouteLines().isEmpty();
                // Only the first route line is kept, and it is stored before the broadcast, so
                // receivers can read MapService.line as soon as the broadcast arrives.
                line = found ? result.getRouteLines().get(0) : null;
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BROADCAST_DRIVING_ROUTE_RESULT));
            }
        });
        search.drivingSearch(new DrivingRoutePlanOption().from(planNode(start)).to(planNode(end)));
    }

    private static PlanNode planNode(Place place) {
        return place == null ? null : PlanNode.withLocation(new LatLng(place.getLatitude(), place.getLongitude()));
    }

    /**
     * then may be null; when given, it is called for failed fixes too, with null.
     */
    private static void locateOnce(final Context app, final PositionService.OnGetLocationResultListener then) {
        new PositionService(app, new PositionService.OnGetLocationResultListener() {
            @Override
            public void onResult(Place place) {
                // located runs before then, so myLocation and myCity already hold this fix when a
                // follow-up search re-enters.
                if (place != null) {
                    located(app, place);
                }
                if (then != null) {
                    then.onResult(place);
                }
            }
        }).onlyOnce().requestMyLocation();
    }

    private static void located(Context app, Place place) {
        // Every successful fix replaces the last location, whether it came from the continuous
        // locator or from a single request.
        myLocation = new LatLng(place.getLatitude(), place.getLongitude());
        if (place.getCity() != null) {
            myCity = place.getCity();
        }
        Intent intent = new Intent(BROADCAST_MY_LOCATION);
        intent.putExtra(EXTRA_PLACE, place);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    private static PoiSearch poiSearch(final Context app) {
        // Returned with its listener already set; the caller starts the search on it, and the
        // callback destroys it after its one result.
        final PoiSearch search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                search.destroy();
                ArrayList<Place> places = new ArrayList<>();
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                    for (PoiInfo poi : result.getAllPoi()) {
                        // A result without coordinates cannot become a Place, so it is skipped.
                        if (poi.location == null) {
                            continue;
                        }
                        Place place = new Place(poi.location.latitude, poi.location.longitude);
                        place.setTitle(poi.name);
                        place.setAddress(poi.address);
                        place.setCity(poi.city);
                        // The phone number goes into the Bundle because Place has no field for it;
                        // the value put there may be null.
                        place.getPoiExtra().putString("phone", poi.phoneNum);
                        places.add(place);
                    }
                }
                sendPlaces(app, places);
            }
        });
        return search;
    }

    /**
     * Failed searches and failed fixes end here too, with an empty list.
     */
    private static void sendPlaces(Context app, ArrayList<Place> places) {
        Intent intent = new Intent(BROADCAST_SEARCH_RESULTS);
        intent.putParcelableArrayListExtra(EXTRA_PLACE_LIST, places);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }
}
