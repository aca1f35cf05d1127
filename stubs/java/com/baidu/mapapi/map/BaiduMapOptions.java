// Stand-in for the map SDK's BaiduMapOptions: takes the options, which a map that renders nothing has no use for;
// not the SDK itself.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class BaiduMapOptions {
    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions logoPosition(LogoPosition position) {
        return this;
    }

    public BaiduMapOptions scaleControlPosition(Point position) {
        return this;
    }
}
