/*
 * Shows a map screen that plots game fortresses, along with camp-colored lines and areas fetched
 * from a game server. The user can open a pop-up card for one fortress, or save a map snapshot and
 * pass it back to the Unity player. Launch extras supply the token, server address, image base
 * URL, window size and a starting GPS point, which is converted into map coordinates. Each time
 * the map stops moving, every overlay is cleared and a widened region is requested again. Tapping
 * a marker requests that fortress's details; their parser fills shared fields and posts message 1
 * to the handler, which lays out the card and starts a thread that downloads the picture and posts
 * message 2.
 */
package com.minomex.dhunter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity that owns the map, the location client and the fortress pop-up; its fields are shared
 * between the UI handler, the HTTP callbacks and the image-download thread.
 */
public class BaseMapDemo extends Activity {
    private static final String LTAG = BaseMapDemo.class.getSimpleName();

    // 定位相关
    LocationClient mLocClient;
    /**
     * Listener instances are created once per activity and registered in onCreate; the two HTTP
     * callbacks are reused for every request.
     */
    public MyLocationListener myListener = new MyLocationListener();
    public MyMapStatusChangeListener myMapStatusListener = new MyMapStatusChangeListener();
    public MyMapClickListener myMapClickListener = new MyMapClickListener();
    public MyAreaHttpCallBack myAreaHttpCallBack = new MyAreaHttpCallBack();
    public MyFortressHttpCallBack myFHttpCallBack = new MyFortressHttpCallBack();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    RelativeLayout mRelativeLayout;
    RelativeLayout mPopViewLayout;
    ImageView mFChoseView;

    BitmapDescriptor mWhiteFMarker;
    BitmapDescriptor mBlueFMarker;
    BitmapDescriptor mGreenFMarker;
    /**
     * Marker last tapped; its map position is projected to screen pixels to place the pop-up.
     */
    private Marker mCurMarker;

    ToggleButton mapPoiSwitchBtn;
    Button requestLocButton;
    Button backButton;
    Button wechatButton;
    Button momentButton;

    private String userToken;
    private LatLng myNEast;
    private LatLng mySWest;
    private String serverip;
    private String picUrl;
    private String FortressStr;
    private String RequestStr;
    private String Jsonstr;
    private String FJsonStr;
    private String picName;
    private String timeVersion;
    /**
     * Point the locate button and the initial camera target use; it starts as the converted launch
     * point and is replaced by each location fix, both in the map's coordinate system.
     */
    LatLng CurPos;
    /**
     * Screen pixel position of the tapped marker, captured at tap time; the pop-up and selection
     * ring are positioned from it when message 1 arrives.
     */
    private Point mPopViewPos;
    private int mWindowHeight;
    private int mWindowWidth;
    RelativeLayout.LayoutParams mPopLP;

    CoordinateConverter mConverter;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    ImageView mFPicImage;
    Bitmap mFPicBitmap;
    ImageView mProgressBackImage;
    ImageView mProgressUpImage;
    TextView mFNameTxt;
    TextView mFLevelTxt;
    TextView mFCtrlTxt;
    TextView mFCreateTxt;
    TextView mFEnergyTxt;
    TextView mFAddressTxt;
    boolean isFirstLoc = true;
    /**
     * Camp codes start at 3, so until a detail reply is parsed the handler picks the white color
     * for all three labels.
     */
    int mFCamp = 3;
    int mFCreateCamp = 3;
    int mFCtrlCamp = 3;
    String mFNameStr;
    String mFLevelStr;
    String mFCtrlStr;
    String mFCreateStr;
    int mFEnergy;
    int mFEnergyMax;
    String mFAddressStr;

    /**
     * Message 1 fills and shows the fortress card from the fields set by ReadFJsonData, then
     * starts the picture download; message 2 shows the downloaded picture. Both run on the thread
     * that created this handler, which is the UI thread because it is built during activity
     * construction.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                System.out.println("ShowFortressInfo");
                mFNameTxt.setText(mFNameStr);
                // Camp 1 is shown green, camp 2 blue and any other value white; the same mapping
                // is used for markers and overlays.
                if(mFCamp == 1){
                    mFNameTxt.setTextColor(getResources().getColor(R.color.campgreen));
                }else if (mFCamp == 2) {
                    mFNameTxt.setTextColor(getResources().getColor(R.color.campblue));
                }else{
                    mFNameTxt.setTextColor(getResources().getColor(R.color.campwhite));
                }

                if(mFCreateCamp == 1){
                    mFCreateTxt.setTextColor(getResources().getColor(R.color.campgreen));
                }else if (mFCreateCamp == 2) {
                    mFCreateTxt.setTextColor(getResources().getColor(R.color.campblue));
                }else{
                    mFCreateTxt.setTextColor(getResources().getColor(R.color.campwhite));
                }

                if(mFCtrlCamp == 1){
                    mFCtrlTxt.setTextColor(getResources().getColor(R.color.campgreen));
                }else if (mFCtrlCamp == 2) {
                    mFCtrlTxt.setTextColor(getResources().getColor(R.color.campblue));
                }else{
                    mFCtrlTxt.setTextColor(getResources().getColor(R.color.campwhite));
                }
                mFLevelTxt.setText(mFLevelStr);
                mFCtrlTxt.setText(mFCtrlStr);
                mFCreateTxt.setText(mFCreateStr);
                // Energy is shown as current/maximum, for example 30/120.
                mFEnergyTxt.setText(String.valueOf(mFEnergy) +"/"+String.valueOf(mFEnergyMax));
                mFAddressTxt.setText(mFAddressStr);
                // Fill ratio of the energy bar: with energy 30 and maximum 120, rate is 0.25, so a
                // 400 px background yields a 100 px wide foreground bar.
                float rate = (float)mFEnergy/mFEnergyMax;
                // The bar width is recomputed here because the background's size is known only
                // after the card has been laid out.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams( (int)(mProgressBackImage.getWidth()*rate),  mProgressBackImage.getHeight());
                mProgressUpImage.setLayoutParams(lp1);
                mProgressUpImage.setX(mProgressBackImage.getX());
                mProgressUpImage.setY(mProgressBackImage.getY());
                // Centers the 120 px selection ring on the marker's screen point, for example a
                // marker at (500, 800) puts the ring's corner at (440, 740).
                mFChoseView.setX(mPopViewPos.x-mFChoseView.getWidth()/2);
                mFChoseView.setY(mPopViewPos.y-mFChoseView.getHeight()/2);
                mFChoseView.setVisibility(View.VISIBLE);
                // The card is centered horizontally on the marker and its bottom edge sits on the
                // marker point, so it appears above the fortress.
                mPopViewLayout.setX(mPopViewPos.x-mPopViewLayout.getWidth()/2);
                mPopViewLayout.setY(mPopViewPos.y-mPopViewLayout.getHeight());
                mPopViewLayout.setVisibility(View.VISIBLE);
                // The picture is fetched only after the card is shown, so message 2 finds the card
                // visible unless the user dismissed it in the meantime.
                LoadFortressImage();
            }
            if (msg.what == 2) {
                // A picture arriving after the card was hidden by a tap, a map move or another
                // marker is not applied.
                if(mPopViewLayout.getVisibility()==View.VISIBLE) {
                    mFPicImage.setImageBitmap(mFPicBitmap);
                }

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Extras are read only when both x and y are present; otherwise the token, server address,
        // window size and CurPos keep their defaults (null or zero).
        if(intent.hasExtra("x")&&intent.hasExtra("y")){
            Bundle b = intent.getExtras();
            userToken = b.getString("usertoken");
            picUrl = b.getString("picuurl");
            timeVersion = b.getString("timeversion");
            serverip = b.getString("serverip");
            mWindowWidth = b.getInt("width");
            mWindowHeight = b.getInt("height");
            // Extra y is the latitude and x the longitude; the point is treated as GPS and
            // converted to the map's coordinates before it becomes CurPos.
            LatLng desLatLng = new LatLng(b.getDouble("y"),b.getDouble("x"));
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(desLatLng);
            CurPos = converter.convert();

        }
        mConverter= new CoordinateConverter();
        mRelativeLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.baidumap, null);
        setContentView(mRelativeLayout);

        // Selection ring drawn around the tapped fortress; it is added before the map view, which
        // is later inserted at index 0, so it stays above the map.
        mFChoseView = new ImageView(getApplicationContext());
        mFChoseView.setImageResource(R.drawable.fortresschose);
        mFChoseView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams ChoseViewLP = new RelativeLayout.LayoutParams(120, 120);
        mRelativeLayout.addView(mFChoseView,ChoseViewLP);
        System.out.println("W:" + mWindowWidth + ",H:" + mWindowHeight);

        mPopViewLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.fortresspopview, null);
        // Card size is derived from the window height passed in: for a height of 1080 the card is
        // (int)(540 × 0.755) = 407 px wide and 540 + 40 = 580 px tall.
        mPopLP = new RelativeLayout.LayoutParams((int)(((float)mWindowHeight/2)*0.755), mWindowHeight/2+40);
        mFNameTxt = (TextView) mPopViewLayout.findViewById(R.id.fortressnametxt);
        mFLevelTxt = (TextView) mPopViewLayout.findViewById(R.id.fortresslevel);
        mFCtrlTxt = (TextView)mPopViewLayout.findViewById(R.id.CtrlName);
        mFCreateTxt = (TextView) mPopViewLayout.findViewById(R.id.CreateName);
        mFEnergyTxt = (TextView) mPopViewLayout.findViewById(R.id.fortressenergy);
        mFAddressTxt =  (TextView)mPopViewLayout.findViewById(R.id.fortressaddresstxt);
        mProgressBackImage = (ImageView)mPopViewLayout.findViewById(R.id.progressback);
        mProgressUpImage = (ImageView)mPopViewLayout.findViewById(R.id.progressup);
        mFPicImage = (ImageView)mPopViewLayout.findViewById(R.id.fortressimageview);
        // Views are not yet measured here, so this initial size is normally zero; the handler sets
        // the real bar size each time the card is shown.
        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams( mProgressBackImage.getWidth(),  mProgressBackImage.getHeight());
        mProgressUpImage.setLayoutParams(lpp);
        mProgressUpImage.setX(mProgressBackImage.getX());
        mProgressUpImage.setY(mProgressBackImage.getY());
        mPopViewLayout.setPivotX(0.5f);
        mPopViewLayout.setPivotY(1.0f);
        // The card starts hidden and is shown only by message 1.
        mPopViewLayout.setVisibility(View.INVISIBLE);
        mRelativeLayout.addView(mPopViewLayout,mPopLP);

        backButton = (Button) findViewById(R.id.backBtn);
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        };
        backButton.setOnClickListener(backClickListener);

        requestLocButton = (Button) findViewById(R.id.CurLocBtn);
        View.OnClickListener locClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapStatus.Builder builder = new MapStatus.Builder();
                // Recenters on the latest known position at zoom 18, within the 15–19 range set
                // below.
                builder.target(CurPos).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        };
        requestLocButton.setOnClickListener(locClickListener);

        mapPoiSwitchBtn = (ToggleButton)findViewById(R.id.mapPoiSwitch);
        CompoundButton.OnCheckedChangeListener switchlistener =  new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles points of interest on the base map; they start hidden below.
                mBaiduMap.showMapPoi(isChecked);
            }
        };
        mapPoiSwitchBtn.setOnCheckedChangeListener(switchlistener);

        wechatButton = (Button)findViewById(R.id.shareWeChat);
        momentButton = (Button)findViewById(R.id.shareMoment);

        View.OnClickListener wechatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShareToWeChat();
            }
        };

        View.OnClickListener momentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShareToMoment();
            }
        };
        momentButton.setOnClickListener(momentClickListener);
        wechatButton.setOnClickListener(wechatClickListener);

        BaiduMapOptions mapOption = new BaiduMapOptions();
        mapOption.rotateGesturesEnabled(false);
        mapOption.overlookingGesturesEnabled(false);
        mapOption.zoomControlsEnabled(false);
        mapOption.logoPosition(LogoPosition.logoPostionRightTop);
        // Scale control is placed 140 px from the right edge and 80 px from the top, using the
        // width passed in the launch extras.
        mapOption.scaleControlPosition(new Point(mWindowWidth-140,80));
        mMapView = new MapView(this, mapOption);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 keeps the map behind the ring and the card that were added earlier.
        mRelativeLayout.addView(mMapView,0, lp1);

        mBaiduMap = mMapView.getMap();

        // Zoom is limited to 15–19; the integer part of the zoom is sent to the server as the
        // query level.
        mBaiduMap.setMaxAndMinZoomLevel(19.0f, 15.0f);
        mBaiduMap.showMapPoi(false);
        mBaiduMap.setBuildingsEnabled(false);
        mBaiduMap.setOnMapStatusChangeListener(myMapStatusListener);
        mBaiduMap.setOnMapClickListener(myMapClickListener);
        // A marker tap hides any open card, asks the server for that fortress, and records the
        // marker's screen point; the card reappears once the reply has been parsed.
        mBaiduMap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    public boolean onMarkerClick(Marker marker) {
                        if(mPopViewLayout.getVisibility() == View.VISIBLE){
                            mPopViewLayout.setVisibility(View.INVISIBLE);
                            mFChoseView.setVisibility(View.INVISIBLE);
                        }
                        // The marker title holds the fortress id set in AddFortressRole, so it is
                        // sent back as fortressId.
                        FortressStr = "http://" + serverip + ":8989/getFortressInfo?token=" + userToken + "&fortressId=" + marker.getTitle();
                        HttpUtils.doGetAsyn(FortressStr, myFHttpCallBack);
                        mCurMarker = marker;
                        // The screen point is computed now; if the map moves before the reply
                        // arrives, onMapStatusChangeStart has already hidden the card and this
                        // point is stale.
                        mPopViewPos = mBaiduMap.getProjection().toScreenLocation( mCurMarker.getPosition());
                        // Returning true consumes the tap, so no other marker-click handling runs.
                        return true;
                    }
                });

        // Marker icons are loaded once and shared by every marker added in AddFortressRole.
        mWhiteFMarker = BitmapDescriptorFactory.fromResource(R.drawable.f_white);
        mBlueFMarker = BitmapDescriptorFactory.fromResource(R.drawable.f_blue);
        mGreenFMarker = BitmapDescriptorFactory.fromResource(R.drawable.f_green);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(CurPos).zoom(18.0f);
        // Initial camera move to the launch point; finishing this move triggers the first region
        // query through the status listener.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Location display must be enabled for the fixes set in MyLocationListener to be drawn.
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes are requested in the map's own coordinate type, so they can be used as CurPos
        // without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A new fix is requested every 3000 ms.
        option.setScanSpan(3000);
        option.SetIgnoreCacheException(true);
        mLocClient.setLocOption(option);


        mLocClient.start();

    }

    /**
     * Saves a snapshot of the map as screenshot.png in the app's external files directory, tells
     * the Unity object SDK_Share to run ShareToMoments with that file name, then closes the
     * activity.
     */
    void ShareToMoment()
    {
        // The snapshot arrives later through this callback; the toast at the end of the method is
        // shown first while the capture is pending.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                File file=new File(getExternalFilesDir(null), "screenshot.png");
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file);
                    // If compression fails, the stream is still closed, and the Unity message is
                    // still sent and the activity closed.
                    if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                    }
                    out.close();
                    Toast.makeText(BaseMapDemo.this,
                            "屏幕截图成功，图片存在: "+ file.toString(),
                            Toast.LENGTH_SHORT).show();
                    // Only the file name is passed; the receiver must resolve it in the same
                    // directory.
                    UnityPlayer.UnitySendMessage ("SDK_Share", "ShareToMoments", "screenshot.png");
                    BaseMapDemo.this.finish();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        Toast.makeText(BaseMapDemo.this,
                "正在截取屏幕图片...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Same flow as ShareToMoment, except that the Unity method called is ShareToChat; both write
     * to the same file name, so each share overwrites the last one.
     */
    void ShareToWeChat()
    {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                File file=new File(getExternalFilesDir(null), "screenshot.png");
                FileOutputStream out;
                try {
                    out = new FileOutputStream(file);
                    if (snapshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        out.flush();
                    }
                    out.close();
                    Toast.makeText(BaseMapDemo.this,
                            "屏幕截图成功，图片存在: "+ file.toString(),
                            Toast.LENGTH_SHORT).show();
                    UnityPlayer.UnitySendMessage ("SDK_Share", "ShareToChat", "screenshot.png");
                    BaseMapDemo.this.finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        Toast.makeText(BaseMapDemo.this,
                "正在截取屏幕图片...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the region reply in Jsonstr: status, then info.fortressArr (one marker each) and
     * info.lineAndAreaArr (lines or triangles), all drawn on the map. A JSONException stops
     * parsing, but overlays already added stay on the map.
     */
    void ReadJsonData()
    {
        System.out.println(Jsonstr);
        JSONTokener jsonParser;
        JSONObject response;
        try {
            jsonParser = new JSONTokener(Jsonstr);
            // The reply must be a JSON object at top level; the cast fails for any other value.
            response = (JSONObject) jsonParser.nextValue();
            int status = response.getInt("status");
            System.out.println(status);
            System.out.println("-------------");
            JSONObject info = response.getJSONObject("info");
            JSONArray fortressArr = info.getJSONArray("fortressArr");
            for(int i =0;i<fortressArr.length();i++){
                JSONObject oneFortressInfo = fortressArr.getJSONObject(i);
                String fortressId = oneFortressInfo.getString("fortressId");
                System.out.println(fortressId);
                // Fortress latitude, longitude and camp arrive as strings and are parsed here;
                // positions are GPS and are converted before plotting.
                LatLng temp =new LatLng(Double.valueOf(oneFortressInfo.getString("latitude")), Double.valueOf(oneFortressInfo.getString("longitude")));
                // The shared converter is reused for every point; from() is set again on each call
                // before coord() and convert().
                temp = mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp).convert();
                AddFortressRole(Integer.parseInt(oneFortressInfo.getString("camp")),temp,fortressId);
            }
            System.out.println("-------------");
            JSONArray lineAndAreaArr = info.getJSONArray("lineAndAreaArr");
            for(int i1 =0;i1<lineAndAreaArr.length();i1++){
                System.out.println("########");
                JSONObject oneAreaLineInfo = lineAndAreaArr.getJSONObject(i1);
                System.out.println(oneAreaLineInfo.toString());
                JSONObject onethegeomInfo = oneAreaLineInfo.getJSONObject("thegeom");
                System.out.println(onethegeomInfo.toString());
                JSONArray coordinates = onethegeomInfo.getJSONArray("coordinates");
                System.out.println(coordinates.toString());
                int campType = oneAreaLineInfo.getInt("camp");
                System.out.println(campType);

                // flatten the nested coordinate arrays into lng,lat,lng,lat,...
                String coordstr = coordinates.toString();
                coordstr = coordstr.replace("[","");
                coordstr = coordstr.replace("]","");

                String[] strarray = coordstr.split("[,]");
                // Only camps 1 and 2 are drawn; other camp values are skipped.
                if(campType==1){
                    // Exactly four values form a line; six or more form a triangle from the first
                    // three points, ignoring the rest; any other count draws nothing.
                    if(strarray.length==4){
                        LatLng temp1,temp2;
                        // Each pair is ordered longitude first, so index 1 is the latitude and
                        // index 0 the longitude.
                        temp1 = new LatLng(Double.valueOf(strarray[1]),Double.valueOf(strarray[0]));
                        temp2 = new LatLng(Double.valueOf(strarray[3]),Double.valueOf(strarray[2]));
                        AddLineGreen(mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp1).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp2).convert());
                    }else if(strarray.length>=6){
                        LatLng temp1,temp2,temp3;
                        temp1 = new LatLng(Double.valueOf(strarray[1]),Double.valueOf(strarray[0]));
                        temp2 = new LatLng(Double.valueOf(strarray[3]),Double.valueOf(strarray[2]));
                        temp3 = new LatLng(Double.valueOf(strarray[5]),Double.valueOf(strarray[4]));
                        AddAreaGreen(mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp1).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp2).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp3).convert());
                    }
                }else if(campType==2){
                    if(strarray.length==4){
                        LatLng temp1,temp2;
                        temp1 = new LatLng(Double.valueOf(strarray[1]),Double.valueOf(strarray[0]));
                        temp2 = new LatLng(Double.valueOf(strarray[3]),Double.valueOf(strarray[2]));
                        AddLineBlue(mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp1).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp2).convert());
                    }else if(strarray.length>=6){
                        LatLng temp1,temp2,temp3;
                        temp1 = new LatLng(Double.valueOf(strarray[1]),Double.valueOf(strarray[0]));
                        temp2 = new LatLng(Double.valueOf(strarray[3]),Double.valueOf(strarray[2]));
                        temp3 = new LatLng(Double.valueOf(strarray[5]),Double.valueOf(strarray[4]));
                        AddAreaBlue(mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp1).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp2).convert(),mConverter.from(CoordinateConverter.CoordType.GPS).coord(temp3).convert());
                    }
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Parses the fortress detail reply in FJsonStr into the shared fields the handler displays,
     * then posts message 1; if any required key is missing, no message is posted and the card
     * stays hidden.
     */
    void ReadFJsonData()
    {
        System.out.println(FJsonStr);
        JSONTokener jsonParser;
        JSONObject response;
        try {
            jsonParser = new JSONTokener(FJsonStr);
            response = (JSONObject) jsonParser.nextValue();
            int status = response.getInt("status");
            System.out.println(status);
            System.out.println("-------------");
            JSONObject info = response.getJSONObject("info");
            mFCamp = info.getInt("camp");
            mFCreateCamp = info.getInt("createCamp");
            mFCtrlCamp = info.getInt("controllerCamp");
            mFNameStr = info.getString("name");
            // Level is an integer in the reply and is stored as text for the label.
            mFLevelStr = String.valueOf(info.getInt("level"));
            mFEnergy = info.getInt("electricEnergy");
            mFEnergyMax =info.getInt("electricEnergyMax");
            mFCreateStr =info.getString("creatorName");
            mFCtrlStr  = info.getString("controllerName");
            mFAddressStr =info.getString("fortressAddress");
            // Image name is kept for LoadFortressImage, which the handler starts after showing the
            // card.
            picName =info.getString("image");
            handler.sendEmptyMessage(1);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Downloads the fortress picture on a new thread, then posts message 2 so the bitmap is
     * applied on the handler's thread; any failure is only printed, and the card keeps its current
     * picture.
     */
    void LoadFortressImage()
    {
                new Thread() {
                    public void run() {
                        try {
                            // URL is the base picUrl, then the image name, then size parameters of
                            // 200 by 200 and the launch time version as v.
                            String imageUrl = picUrl + picName +"?imageView2/1/w/" + 200 +"/h/"+ 200 +"/?v=" + timeVersion;
                            URL url = new URL(imageUrl);
                            InputStream is = url.openStream();
                            // The shared bitmap field is written before the message is sent, so
                            // the handler reads the new value.
                            mFPicBitmap = BitmapFactory.decodeStream(is);
                            handler.sendEmptyMessage(2);
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
    }

    /**
     * Draws a blue-camp triangle with a 3 px opaque border; the fill alpha 0x4C (76 of 255) makes
     * it about 30% opaque.
     */
    void AddAreaBlue(LatLng pt1,LatLng pt2,LatLng pt3)
    {
        List<LatLng> pts = new ArrayList<LatLng>();
        pts.add(pt1);
        pts.add(pt2);
        pts.add(pt3);
        OverlayOptions ooPolygon = new PolygonOptions().points(pts)
                .stroke(new Stroke(3, 0xFF003369)).fillColor(0x4C013ED4);
        mBaiduMap.addOverlay(ooPolygon);
    }

    /**
     * Draws a 5 px blue-camp line between two already converted points.
     */
    void AddLineBlue(LatLng pt1,LatLng pt2)
    {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(pt1);
        points.add(pt2);
        OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xFF003369).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Green-camp counterpart of AddAreaBlue, with the same border width and fill alpha.
     */
    void AddAreaGreen(LatLng pt1,LatLng pt2,LatLng pt3)
    {
        List<LatLng> pts = new ArrayList<LatLng>();
        pts.add(pt1);
        pts.add(pt2);
        pts.add(pt3);
        OverlayOptions ooPolygon = new PolygonOptions().points(pts)
                .stroke(new Stroke(3, 0xFF056100)).fillColor(0x4C017628);
        mBaiduMap.addOverlay(ooPolygon);
    }

    /**
     * Green-camp counterpart of AddLineBlue.
     */
    void AddLineGreen(LatLng pt1,LatLng pt2)
    {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(pt1);
        points.add(pt2);
        OverlayOptions ooPolyline = new PolylineOptions().width(5).color(0xFF056100).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Adds a fortress marker centered on its position; camp 1 uses the green icon, 2 the blue
     * icon, and anything else the white icon.
     */
    void AddFortressRole(int camp, LatLng pos,String idstr)
    {
        if (camp == 1) {
            OverlayOptions ooA = new MarkerOptions().position(pos)
                    .anchor(0.5f, 0.5f).icon(mGreenFMarker)
                    .draggable(false).title(idstr);
            mBaiduMap.addOverlay(ooA);
        } else if (camp == 2){
            OverlayOptions ooA = new MarkerOptions().position(pos)
                    .anchor(0.5f, 0.5f).icon(mBlueFMarker)
                    .draggable(false).title(idstr);
            mBaiduMap.addOverlay(ooA);
        }else{
            OverlayOptions ooA = new MarkerOptions().position(pos)
                    .anchor(0.5f, 0.5f).icon(mWhiteFMarker)
                    .draggable(false).title(idstr);
            mBaiduMap.addOverlay(ooA);
        }
    }

    /**
     * Receives location fixes every 3 seconds, shows them on the map, updates CurPos, and centers
     * the camera only on the first fix.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            CurPos = new LatLng(location.getLatitude(), location.getLongitude());
            // After the first fix, later fixes update the dot and CurPos without moving the
            // camera, so the user's panning is not overridden.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(CurPos).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    /**
     * Refreshes map data after each camera move and hides the card when a move starts.
     */
    public class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Removes every overlay, including markers and the user's drawn lines and areas, so
            // the redraw from the next reply starts from an empty map.
            mBaiduMap.clear();
           // Bounds are converted with PositionUtil before widening, so the query is sent in the
           // same GPS system the reply's coordinates are converted from.
           myNEast = PositionUtil.bd09_To_Gps84(status.bound.northeast.latitude, status.bound.northeast.longitude);
           mySWest = PositionUtil.bd09_To_Gps84(status.bound.southwest.latitude, status.bound.southwest.longitude);
            System.out.println(myNEast);
            System.out.println(mySWest);
            // widen the query area by one visible span on every side
            double lat =Math.abs(myNEast.latitude-mySWest.latitude);
            double lng = Math.abs(myNEast.longitude-mySWest.longitude);
            myNEast = new LatLng(myNEast.latitude+lat,myNEast.longitude+lng);
            mySWest =  new LatLng(mySWest.latitude-lat,mySWest.longitude-lng);
            System.out.println(myNEast);
            System.out.println(mySWest);
            // The zoom level is truncated to an integer, for example 18.7 becomes 18.
            int zoom = (int)(mBaiduMap.getMapStatus().zoom);
            // The four corners are built from the two widened points: left-up (NE lat, SW lng),
            // right-up (NE lat, NE lng), right-down (SW lat, NE lng) and left-down (SW lat, SW
            // lng).
            RequestStr = "http://" + serverip + ":8989/queryData?token=" +userToken+"&queryLevel=" +zoom +"&leftUplatitude=" +
                    myNEast.latitude +"&leftUplongitude=" + mySWest.longitude + "&rightUplatitude=" +
                    +myNEast.latitude + "&rightUplongitude=" +myNEast.longitude+ "&rightDownlatitude=" + mySWest.latitude + "&rightDownlongitude="
                    +myNEast.longitude + "&leftDownlatitude=" + mySWest.latitude + "&leftDownlongitude=" +
                    mySWest.longitude +"&callback=";
            // Each finished move starts a new request, so fast moves can have several replies in
            // flight, and each reply adds its overlays.
            HttpUtils.doGetAsyn(RequestStr, myAreaHttpCallBack);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            // The card is anchored to a screen point that is stale once the map moves, so it is
            // hidden as soon as a move starts.
            if(mPopViewLayout.getVisibility() == View.VISIBLE){
                mPopViewLayout.setVisibility(View.INVISIBLE);
                mFChoseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the region reply and parses it right away; Jsonstr holds only the latest reply.
     */
    public class MyAreaHttpCallBack implements HttpUtils.CallBack {

        @Override
        public void onRequestComplete(String result) {
            Jsonstr = result;
            ReadJsonData();
        }
    }

    /**
     * Stores the fortress detail reply and parses it; parsing posts to the handler rather than
     * touching views directly.
     */
    public class MyFortressHttpCallBack implements HttpUtils.CallBack {

        @Override
        public void onRequestComplete(String result) {
            FJsonStr = result;
            ReadFJsonData();
        }
    }

    /**
     * Any tap on the map or a point of interest closes the open card and its selection ring.
     */
    public class MyMapClickListener implements BaiduMap.OnMapClickListener {

        @Override
        public void onMapClick(LatLng point) {
            if(mPopViewLayout.getVisibility() == View.VISIBLE){
                mPopViewLayout.setVisibility(View.INVISIBLE);
                mFChoseView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            if(mPopViewLayout.getVisibility() == View.VISIBLE){
                mPopViewLayout.setVisibility(View.INVISIBLE);
                mFChoseView.setVisibility(View.INVISIBLE);
            }
            // Returning false leaves the point-of-interest tap unconsumed.
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出时销毁定位
        mLocClient.stop();
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
        mMapView.onDestroy();
    }
}
