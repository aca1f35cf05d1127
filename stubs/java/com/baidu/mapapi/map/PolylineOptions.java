// Stand-in for the map SDK's PolylineOptions; not the SDK itself.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    int width;
    int color;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Unchecked here; the SDK rejects null or under two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }
}
