// Stand-in for the location SDK's LocationClient: GPS fixes from Android's LocationManager, turned
// to the option's coordinate type (bd09ll: BD-09; others are handed on as they come). Not the SDK itself.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
            // Any type other than bd09ll passes the raw GPS fix through here, whereas the real SDK
            // converts to the requested type, such as gcj02.
            if ("bd09ll".equals(option.coorType)) {
                point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
            }
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(new BDLocation(point.latitude, point.longitude, fix.getAccuracy()));
            }
        }
    };

    public void start() {
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, updates, Looper.getMainLooper());
    }

    public void stop() {
        manager().removeUpdates(updates);
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
