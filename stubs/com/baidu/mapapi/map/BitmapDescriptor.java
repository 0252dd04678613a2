// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker's image; nothing is drawn.
package com.baidu.mapapi.map;

/**
 * This stub has no members; the SDK's BitmapDescriptor wraps a bitmap.
 */
public class BitmapDescriptor {
}
