// Stand-in for the map SDK's Marker: an added MarkerOptions; not the SDK itself.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Whether the icon, drawn with its anchor at the screen point at, covers the point x, y. */
    boolean covers(Point at, float x, float y) {
        Bitmap icon = options.icon.bitmap;
        float left = at.x - icon.getWidth() * options.anchorX;
        float top = at.y - icon.getHeight() * options.anchorY;
        return x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight();
    }
}
