// Stand-in for the map SDK's BaiduMap: keeps the camera, overlays and settings of a map that
// renders nothing, and reports camera moves and taps to the listeners. Not the SDK itself.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final List<Object> overlays = new ArrayList<Object>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 12, maxZoom = 21, minZoom = 3;
    private boolean showMapPoi = true, buildingsEnabled = true, myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void showMapPoi(boolean show) {
        showMapPoi = show;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    /** Moves the camera, then reports the move once the view shows it, as the map does after its animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) {
            target = update.status.target;
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, update.status.zoom));
        // The camera jumps at once here and only Start and Finish are reported, whereas the real
        // map animates and also calls onMapStatusChange while it moves.
        view.post(new Runnable() {
            public void run() {
                if (statusListener != null) {
                    MapStatus status = getMapStatus();
                    statusListener.onMapStatusChangeStart(status);
                    statusListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        return new MapStatus(target, zoom, new LatLngBounds(
                projection.fromScreenLocation(new Point(view.getWidth(), 0)),
                projection.fromScreenLocation(new Point(0, view.getHeight()))));
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    /** Keeps the overlay (a Marker for MarkerOptions) and returns it; safe from any thread. */
    public Object addOverlay(OverlayOptions options) {
        // Here non-marker options are stored and returned as the options object itself, whereas
        // the real SDK returns an Overlay such as Polyline or Polygon.
        Object overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : options;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        return overlay;
    }

    public void clear() {
        synchronized (overlays) {
            overlays.clear();
        }
    }

    /** Hands the callback, on the main thread, a picture of the map view. */
    public void snapshot(final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** A tap at the view's pixel x, y: the top marker under it, else the map. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        List<Object> shown;
        synchronized (overlays) {
            shown = new ArrayList<Object>(overlays);
        }
        for (int i = shown.size() - 1; i >= 0 && markerListener != null; i--) {
            if (shown.get(i) instanceof Marker) {
                Marker marker = (Marker) shown.get(i);
                if (marker.covers(projection.toScreenLocation(marker.getPosition()), x, y)
                        && markerListener.onMarkerClick(marker)) {
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
