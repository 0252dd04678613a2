// Stand-in for the Baidu map SDK's UiSettings: gestures belong to the renderer, which isn't here.
package com.baidu.mapapi.map;

public class UiSettings {
    /**
     * This does nothing here; the SDK turns map gestures on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
