/* Stand-in for the Baidu map SDK (not served here): one place found by a POI search (BD-09 coordinates). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
}
