// Stand-in for the Baidu map SDK's MapViewLayoutParams: plain layout params for a view added on the map.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { absoluteMode }

    MapViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public static class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        /**
         * layoutMode, point and align are ignored, so a view added with these params is never
         * placed at a map point, unlike the SDK.
         */
        public Builder layoutMode(ELayoutMode mode) {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder point(Point point) {
            return this;
        }

        public Builder align(int alignX, int alignY) {
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height);
        }
    }
}
