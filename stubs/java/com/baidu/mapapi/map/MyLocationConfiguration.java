// Stand-in for the map SDK's MyLocationConfiguration: how my location would be shown on a map that
// renders nothing; not the SDK itself.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
