/* Stand-in for the Baidu map SDK (not served here): a labelled point of the base map that was tapped. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    LatLng position;
    String name;

    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }
}
