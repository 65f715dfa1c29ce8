/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (vendor SDK, not served). initialize(Context)
 * does nothing but record that it was called.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
