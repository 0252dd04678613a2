// Stand-in for the Baidu map SDK's TextureMapView: an empty FrameLayout (nothing is drawn) holding one BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These bodies are empty, while the SDK's view shows these controls and pauses, resumes and
     * frees its map.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void setLogoPosition(LogoPosition position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
