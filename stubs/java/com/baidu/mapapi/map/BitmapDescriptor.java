/* Stand-in for the Baidu map SDK (not served here): a marker image, read from assets or resources when first drawn. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapDescriptor {
    final String assetPath;
    final int resourceId;
    private Bitmap bitmap;
    private boolean loaded;

    BitmapDescriptor(String assetPath, int resourceId) {
        this.assetPath = assetPath;
        this.resourceId = resourceId;
    }

    /** The image, or null when it cannot be read (the map then draws a plain pin). */
    Bitmap load(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                if (assetPath != null) {
                    try (InputStream in = context.getAssets().open(assetPath)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
                }
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }
}
