/*
 * Robolectric tests that open BaseMapDemo with the Intent extras its caller supplies and check the
 * screen against a local GameServer, which is started once for the whole class. They read the stub
 * map's private fields by reflection (overlays, showMapPoi, myLocationData) to see what the
 * activity drew or set. Server answers arrive on HttpUtils threads, so await, drawnOverlays and
 * fix sleep or advance the clock and idle the main looper until the posted work has run. lastQuery
 * reads the server's request log to recover the area query the activity sent.
 */
package com.minomex.dhunter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseMapDemoTest {
    /**
     * X is a longitude and Y a latitude, both WGS-84: they are sent as extras x and y, and bd09(Y,
     * X) takes the latitude first.
     */
    static final double X = 116.3975, Y = 39.9087; // fortress 1001 of the stand-in's data
    ActivityController<BaseMapDemo> controller;
    BaseMapDemo a;
    BaiduMap map;

    /**
     * A single server serves every test, so its request log may hold requests from earlier tests;
     * lastQuery and the contains checks rely on that log.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start("stubs/server/gameserver");
    }

    /**
     * setup() takes the activity through create, start and resume. The idle then runs anything
     * posted during setup, such as the status report the stub map posts after animateMapStatus.
     * Without withXY the Intent carries no x or y, so the screen must wait for a location fix.
     */
    void open(boolean withXY) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseMapDemo.class)
                .putExtra("usertoken", "tk").putExtra("picuurl", "http://127.0.0.1:8989/pic/")
                .putExtra("timeversion", "7").putExtra("serverip", "127.0.0.1")
                .putExtra("width", 320).putExtra("height", 470);
        if (withXY) {
            intent.putExtra("x", X).putExtra("y", Y);
        }
        controller = Robolectric.buildActivity(BaseMapDemo.class, intent).setup();
        a = controller.get();
        map = getField(a, "mBaiduMap");
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, which is 5 s. Each sleep lets background request threads
        // finish, and each idle runs whatever they posted to the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when time runs out.
        assertTrue(done.getAsBoolean());
    }

    /** The overlays once the area's answer is drawn (3 markers, 2 lines, 2 areas). */
    List<Object> drawnOverlays() throws InterruptedException {
        // 7 is 3 markers + 2 lines + 2 areas. The count is compared with >= because more overlays
        // may still be arriving; the 300 ms pause lets late ones land so the copy is complete.
        await(() -> overlays().size() >= 7);
        Thread.sleep(300);
        return overlays();
    }

    List<Object> overlays() {
        // Copied under the same lock the stub's addOverlay uses, because overlays are added from
        // the request thread while the test reads them.
        List<Object> overlays = getField(map, "overlays");
        synchronized (overlays) {
            return new ArrayList<Object>(overlays);
        }
    }

    static LatLng bd09(double lat, double lng) {
        // GPS to BD-09 through the stub converter, the same conversion the stub LocationClient
        // applies for bd09ll.
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lng)).convert();
    }

    static Map<String, Double> lastQuery() {
        Map<String, Double> params = new HashMap<String, Double>();
        // Every /queryData request is read, and a later request overwrites an earlier one's keys,
        // so the result holds the last query's values. A key that appeared only in an earlier
        // query would still remain.
        for (String uri : new ArrayList<String>(GameServer.requests)) {
            if (uri.startsWith("/queryData?")) {
                // 11 is the length of "/queryData?". The limit of 2 keeps any '=' inside a value.
                for (String pair : uri.substring(11).split("&")) {
                    String[] kv = pair.split("=", 2);
                    // Only values made of digits, dots, an E and a leading minus become numbers;
                    // anything else, such as the token "tk", maps to null. A value with a negative
                    // exponent such as "1E-5" would also map to null.
                    params.put(kv[0], kv[1].matches("-?[0-9.E]+") ? Double.valueOf(kv[1]) : null);
                }
            }
        }
        return params;
    }

    void tap(Point at) {
        // The map view is the layout's first child, as openShowsTheLayout... asserts. A DOWN and
        // an UP at the same time and pixel form a tap.
        MapView view = (MapView) a.mRelativeLayout.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    @Test
    public void appStartInitializesTheMapSdk() {
        // No screen is opened here, so the SDK must already have been initialised, with the
        // application context, when the app started.
        assertSame(RuntimeEnvironment.getApplication(), SDKInitializer.getContext());
        assertEquals("init", ShadowLog.getLogsForTag("Map").get(0).msg);
    }

    @Test
    public void openShowsTheLayoutAndCentresOnTheGpsPointInBd09() {
        open(true);
        for (int id : new int[]{R.id.backBtn, R.id.CurLocBtn, R.id.shareWeChat, R.id.shareMoment, R.id.mapPoiSwitch}) {
            assertTrue(a.findViewById(id).isShown());
        }
        assertTrue(a.mRelativeLayout.getChildAt(0) instanceof MapView);
        assertEquals(View.INVISIBLE, a.mPopViewLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.mFChoseView.getVisibility());
        MapStatus status = map.getMapStatus();
        // The expected centre is the GPS extra converted to BD-09. The 1e-9 tolerance requires the
        // same conversion, not an approximation of it.
        LatLng expected = bd09(Y, X);
        assertEquals(expected.latitude, status.target.latitude, 1e-9);
        assertEquals(expected.longitude, status.target.longitude, 1e-9);
        assertEquals(18f, status.zoom, 0);
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // The location request's interval is the scan span the activity set, because the stub
        // LocationClient passes scanSpan to requestLocationUpdates.
        assertEquals(3000, shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void areaAnswerIsDrawnByCamp() throws Exception {
        open(true);
        Map<String, String> icons = new HashMap<String, String>();
        List<Integer> lines = new ArrayList<Integer>(), areas = new ArrayList<Integer>();
        for (Object o : drawnOverlays()) {
            if (o instanceof Marker) {
                // Icons are compared by identity with the activity's three descriptors. Any other
                // icon is recorded as "?", so the map comparison below fails and shows which
                // marker was wrong.
                Object icon = getField(getField(o, "options"), "icon");
                icons.put(((Marker) o).getTitle(), icon == a.mGreenFMarker ? "green" : icon == a.mBlueFMarker ? "blue"
                        : icon == a.mWhiteFMarker ? "white" : "?");
            } else if (o instanceof PolylineOptions) {
                // Each camp line joins exactly two points.
                assertEquals(2, ((List<?>) getField(o, "points")).size());
                lines.add(getField(o, "color"));
            } else {
                // Each camp area is a triangle of three points.
                assertEquals(3, ((List<?>) getField((PolygonOptions) o, "points")).size());
                areas.add(getField(o, "fillColor"));
            }
        }
        // Map equality ignores order, but the line and area lists below are compared in the order
        // they were drawn.
        assertEquals(Map.of("1001", "green", "1002", "blue", "1003", "white"), icons);
        assertEquals(List.of(0xFF056100, 0xFF003369), lines); // camp 3's line is not drawn
        assertEquals(List.of(0x4C017628, 0x4C013ED4), areas);
    }

    @Test
    public void areaQueryIsTheViewInWgs84WidenedBySpanAndDrawsAnewOnAMove() throws Exception {
        open(true);
        drawnOverlays();
        Map<String, Double> q = lastQuery();
        assertEquals(18, q.get("queryLevel"), 0);
        assertEquals(q.get("leftUplatitude"), q.get("rightUplatitude"));
        assertEquals(q.get("leftDownlongitude"), q.get("leftUplongitude"));
        assertEquals(q.get("rightDownlongitude"), q.get("rightUplongitude"));
        // The query box is the visible bound widened by one view span on every side, so it is
        // three spans wide. For example, a visible latitude range of 39.905 to 39.912 (span 0.007)
        // becomes a query of 39.898 to 39.919; 0.021 / 3 gives back 0.007.
        double latSpan = (q.get("leftUplatitude") - q.get("leftDownlatitude")) / 3;
        double lngSpan = (q.get("rightUplongitude") - q.get("leftUplongitude")) / 3;
        LatLng ne = bd09(q.get("rightUplatitude") - latSpan, q.get("rightUplongitude") - lngSpan);
        // Shrinking the box by one span per side and converting it back to BD-09 should give the
        // visible bound. The 1e-5 tolerance allows for the round trip between the two coordinate
        // systems not being exact.
        LatLng sw = bd09(q.get("leftDownlatitude") + latSpan, q.get("leftDownlongitude") + lngSpan);
        MapStatus status = map.getMapStatus();
        assertEquals(status.bound.northeast.latitude, ne.latitude, 1e-5);
        assertEquals(status.bound.northeast.longitude, ne.longitude, 1e-5);
        assertEquals(status.bound.southwest.latitude, sw.latitude, 1e-5);
        assertEquals(status.bound.southwest.longitude, sw.longitude, 1e-5);

        // A move far away, to (10, 10), is reported once the idle runs the posted status change,
        // and the old overlays must then be gone.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bd09(10, 10)).zoom(18).build()));
        shadowOf(getMainLooper()).idle();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void anAnswerThatIsNotTheJsonDrawsNothing() {
        open(false);
        // The callbacks are called directly on the test thread. Neither malformed JSON nor JSON
        // without the area's data may throw or draw anything.
        a.myAreaHttpCallBack.onRequestComplete("{bad");
        a.myAreaHttpCallBack.onRequestComplete("{\"status\":1}");
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void markerTapShowsTheFortressPopupThenItsPicture() throws Exception {
        open(true);
        a.myFHttpCallBack.onRequestComplete("{\"status\":1}"); // an unknown fortress: no popup
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.mPopViewLayout.getVisibility());

        drawnOverlays();
        // The screen pixel of fortress 1001's marker under the current camera, so the tap hits
        // that marker.
        Point at = map.getProjection().toScreenLocation(bd09(Y, X));
        tap(at);
        await(() -> a.mPopViewLayout.getVisibility() == View.VISIBLE);
        assertTrue(GameServer.requests.contains("/getFortressInfo?token=tk&fortressId=1001"));
        assertEquals("North Gate", a.mFNameTxt.getText().toString());
        assertEquals("3", a.mFLevelTxt.getText().toString());
        assertEquals("Zhao", a.mFCtrlTxt.getText().toString());
        assertEquals("Lin", a.mFCreateTxt.getText().toString());
        assertEquals("40/100", a.mFEnergyTxt.getText().toString());
        assertEquals("1 East Chang'an Ave", a.mFAddressTxt.getText().toString());
        assertEquals(a.getColor(R.color.campgreen), a.mFNameTxt.getCurrentTextColor());
        assertEquals(a.getColor(R.color.campblue), a.mFCreateTxt.getCurrentTextColor());
        assertEquals(a.getColor(R.color.campwhite), a.mFCtrlTxt.getCurrentTextColor());
        // Energy 40/100 sets the front bar to 40% of the back bar's width; the int cast truncates,
        // so 0.4 × 250 px gives 100.
        assertEquals((int) (a.mProgressBackImage.getWidth() * 0.4f), a.mProgressUpImage.getLayoutParams().width);
        assertEquals(View.VISIBLE, a.mFChoseView.getVisibility());
        // The selection ring is centred horizontally on the tapped marker's pixel.
        assertEquals(at.x - a.mFChoseView.getWidth() / 2, a.mFChoseView.getX(), 0);
        await(() -> a.mFPicImage.getDrawable() != null);
        // The picture request uses picuurl from the extras and ends with the timeversion extra, 7.
        assertTrue(GameServer.requests.contains("/pic/fort1.png?imageView2/1/w/200/h/200/?v=7"));
    }

    @Test
    public void mapTapPoiTapAndMoveDismissThePopup() {
        open(true);
        // Three dismissals: a tap near the left edge at (2, 200), a POI tap passed straight to the
        // click listener, and the locate-me button.
        Runnable[] dismissals = {() -> tap(new Point(2, 200)), () -> a.myMapClickListener.onMapPoiClick(new MapPoi()),
                () -> a.requestLocButton.performClick()};
        for (Runnable dismiss : dismissals) {
            // Both views are made visible before each dismissal, so each dismissal is checked on
            // its own.
            a.mPopViewLayout.setVisibility(View.VISIBLE);
            a.mFChoseView.setVisibility(View.VISIBLE);
            dismiss.run();
            shadowOf(getMainLooper()).idle();
            assertEquals(View.INVISIBLE, a.mPopViewLayout.getVisibility());
            assertEquals(View.INVISIBLE, a.mFChoseView.getVisibility());
        }
    }

    @Test
    public void backClosesAndTheMapViewFollowsTheLifecycle() {
        open(true);
        a.backButton.performClick();
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        ShadowLog.getLogsForTag("MapView").forEach(log -> calls.add(log.msg));
        // The MapView must see resume, pause and destroy in that order. The stub MapView logs
        // these calls under the tag "MapView".
        assertEquals(List.of("onResume", "onPause", "onDestroy"), calls);
        fix(Y + 0.01); // the location client stops with the screen
        // open(true) delivered no fix, so the field can only be set by a fix that arrives after
        // the location client was stopped.
        assertNull(getField(map, "myLocationData"));
    }

    @Test
    public void locateMeMovesTheCameraToTheCurrentPosition() {
        open(true);
        // The camera is moved away and zoomed out to 16 first, so the effect of the button is
        // visible.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(bd09(Y + 0.01, X)).zoom(16).build()));
        shadowOf(getMainLooper()).idle();
        a.requestLocButton.performClick();
        shadowOf(getMainLooper()).idle();
        // assertSame: the camera target must be the very CurPos object, not an equal copy.
        assertSame(a.CurPos, map.getMapStatus().target);
        assertEquals(18f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void poiSwitchShowsAndHidesPois() {
        open(true);
        a.mapPoiSwitchBtn.performClick();
        // The first click must turn POIs on, so the screen opens with them off even though the
        // stub map starts with them on.
        assertTrue((Boolean) getField(map, "showMapPoi"));
        a.mapPoiSwitchBtn.performClick();
        assertFalse((Boolean) getField(map, "showMapPoi"));
    }

    void share(int button, String method) throws Exception {
        open(true);
        a.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        byte[] png = Files.readAllBytes(new File(a.getExternalFilesDir(null), "screenshot.png").toPath());
        // Bytes 1 to 3 of any PNG file are the ASCII letters "PNG"; byte 0 is 0x89.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("screenshot.png"));
        // The first Unity log entry must be the share call for the chosen target, naming the
        // screenshot file.
        assertEquals("SDK_Share." + method + "(screenshot.png)", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareToWeChat() throws Exception {
        share(R.id.shareWeChat, "ShareToChat");
    }

    @Test
    public void shareToMoments() throws Exception {
        share(R.id.shareMoment, "ShareToMoments");
    }

    void fix(double lat) {
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(X);
        // The accuracy reaches the activity as BDLocation's radius.
        fix.setAccuracy(12);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        // Advancing the clock by 3 s lets the 3000 ms location request deliver the simulated fix.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the client's scan span
    }

    @Test
    public void withoutXYTheFirstFixCentresTheMapAndLaterFixesOnlyUpdateIt() {
        open(false);
        // The second fix is 0.01° further north, about 1.1 km. That is far outside the 1e-4 (about
        // 11 m) tolerance on the camera target, so the check shows the camera stays where the
        // first fix put it.
        for (double lat : new double[]{Y, Y + 0.01}) {
            fix(lat);
            LatLng expected = bd09(lat, X);
            // Every fix must update CurPos and the map's location dot, in BD-09.
            assertEquals(expected.latitude, a.CurPos.latitude, 1e-9);
            assertEquals(expected.latitude, (Double) getField(getField(map, "myLocationData"), "latitude"), 1e-9);
            assertEquals(Y, PositionUtil.bd09_To_Gps84(map.getMapStatus().target.latitude, X).latitude, 1e-4);
        }
    }

    @Test
    public void webViewActivityRegistersAndBackClearsTheStatics() {
        UniWebViewCustomViewActivity web = Robolectric.setupActivity(UniWebViewCustomViewActivity.class);
        // Setting up the activity must register it in the static field.
        assertSame(web, UniWebViewCustomViewActivity.customViewActivity);
        // The full-screen client is set by hand so the test can check that back clears it.
        UniWebViewCustomViewActivity.currentFullScreenClient = new UniWebChromeClient();
        web.onBackPressed();
        assertNull(UniWebViewCustomViewActivity.customViewActivity);
        assertNull(UniWebViewCustomViewActivity.currentFullScreenClient);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aFailedRequestMakesNoCallback() throws Exception {
        boolean[] called = {false};
        // Port 1 refuses the connection, so HttpUtils catches the exception and prints it.
        HttpUtils.doGetAsyn("http://127.0.0.1:1/queryData", result -> called[0] = true);
        // This test expects the server to answer a missing picture with a status other than 200,
        // which returns before the callback.
        HttpUtils.doGetAsyn("http://127.0.0.1:8989/pic/none.png", result -> called[0] = true);
        // The requests run on their own threads, so the test waits for them before checking that
        // neither callback ran.
        Thread.sleep(1000);
        assertFalse(called[0]);
    }
}
