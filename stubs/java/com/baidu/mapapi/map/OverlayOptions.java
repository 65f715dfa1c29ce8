/* Stand-in for the Baidu map SDK (not served here): the description an overlay is built from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
