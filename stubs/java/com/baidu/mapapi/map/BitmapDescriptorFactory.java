/* Stand-in for the Baidu map SDK (not served here): makes marker images. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromAssetWithDpi(String assetPath) {
        return new BitmapDescriptor(assetPath, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
