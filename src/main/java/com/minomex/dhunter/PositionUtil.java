/*
 * Turns a BD-09 point from the map back into WGS-84 in two steps: it strips BD-09's constant shift
 * and polar wobble to reach GCJ-02, then inverts the GCJ-02 offset. That offset is only defined as
 * a function of the WGS-84 point, so it is solved by re-evaluating gcjOffset at ever better
 * guesses.
 */
package com.minomex.dhunter;

import com.baidu.mapapi.model.LatLng;

/**
 * Coordinate conversions: BD-09 (the map's) back to WGS-84 (the game server's).
 */
public class PositionUtil {

    private static final double PI = Math.PI;
    /**
     * Scale factor for the small sine and cosine wobble terms that BD-09 adds to the radius and
     * angle.
     */
    private static final double X_PI = PI * 3000.0 / 180.0;
    /**
     * A and EE are used only at the end of gcjOffset, where they turn the raw offsets into
     * degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** BD-09 to WGS-84, through GCJ-02. */
    public static LatLng bd09_To_Gps84(double lat, double lon) {
        // BD-09 to GCJ-02: take off the constant shift, go to polar form, remove the small wobble
        // from the radius and the angle, then go back to x and y. For example, lat 39.915 and lon
        // 116.404 give x 116.3975 and y 39.909 before the polar step.
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLat = z * Math.sin(theta), gcjLon = z * Math.cos(theta);
        // GCJ-02 to WGS-84: the offset taken at the WGS-84 point, refined a few times
        double wgsLat = gcjLat, wgsLon = gcjLon;
        // Solves gcj = wgs + offset(wgs) by fixed-point iteration. It starts from the GCJ-02 point
        // itself, and each pass evaluates the offset at the current guess and subtracts it from
        // the unchanged GCJ-02 point. The pass count is fixed at three and no tolerance is
        // checked.
        for (int i = 0; i < 3; i++) {
            double[] d = gcjOffset(wgsLat, wgsLon);
            wgsLat = gcjLat - d[0];
            wgsLon = gcjLon - d[1];
        }
        return new LatLng(wgsLat, wgsLon);
    }

    /** The GCJ-02 offset {dLat, dLon} of a WGS-84 point. */
    private static double[] gcjOffset(double lat, double lon) {
        // The offsets are polynomials plus sine series in the distance from 105° E, 35° N; at that
        // point x and y are 0, so only the constants and sine terms remain.
        double x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        // dLat is divided by the meridian radius of curvature A(1-EE)/magic^1.5, and dLon by the
        // parallel's radius A/sqrt(magic)·cos(lat), each times PI/180, to give degrees.
        double radLat = lat / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }
}
