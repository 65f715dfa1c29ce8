/*
 * Keeps every overlay it adds in a list, so they can all be removed together. addToMap clears that
 * list first, so calling it again after setData redraws the route instead of stacking a second
 * copy. Drawing and zooming derive the route's points the same way, by joining each step's way
 * points in order.
 */
package com.telmenex.mapservice.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.telmenex.mapservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on a map: the road as a line through every step's way points, with a
 * start and an end marker. removeFromMap takes off what addToMap drew; zoomToSpan fits the map to
 * the route.
 */
public class DrivingRouteOverlay {

    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Holds only the overlays this object added to baiduMap; removeFromMap removes each one and
     * empties the list.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * Only stores the route; nothing on the map changes until addToMap or zoomToSpan runs.
     */
    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        List<LatLng> points = points();
        // A line needs at least two points, so a route with fewer draws only its markers.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(6).color(0xCC3385FF)));
        }
        // Each marker is added only when the route names that end.
        if (routeLine.getStarting() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_route_start))));
        }
        if (routeLine.getTerminal() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal().getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_route_end))));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        // The map is animated only when the builder produced bounds.
        if (bounds != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /**
     * Needs routeLine to be non-null, which addToMap and zoomToSpan both check first; null step
     * lists and steps without way points are skipped, so the result may be empty.
     */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        return points;
    }
}
