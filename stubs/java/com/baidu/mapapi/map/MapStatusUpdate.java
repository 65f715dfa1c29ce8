/* Stand-in for the Baidu map SDK (not served here): a change of the map status, worked out against the map it is applied to. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus apply(int width, int height) {
        if (bounds == null) {
            return new MapStatus(target, zoom);
        }
        // Largest zoom at which the box fits in the view, with a margin.
        double dx = Projection.x(bounds.northeast.longitude, 0) - Projection.x(bounds.southwest.longitude, 0);
        double dy = Projection.y(bounds.southwest.latitude, 0) - Projection.y(bounds.northeast.latitude, 0);
        double zx = dx <= 0 ? 21 : Math.log(width * 0.8 / dx) / Math.log(2);
        double zy = dy <= 0 ? 21 : Math.log(height * 0.8 / dy) / Math.log(2);
        return new MapStatus(bounds.getCenter(), (float) Math.floor(Math.min(zx, zy)));
    }
}
