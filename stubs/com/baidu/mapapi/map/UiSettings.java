// Stand-in for the Baidu map SDK's UiSettings: keeps the gestures flag.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean allGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGestures;
    }
}
