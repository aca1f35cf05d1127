// Stand-in for the map SDK's MapView: a plain View that renders no map tiles; a tap on it reaches
// the map's marker or map click listener. Not the SDK itself.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends View {
    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        SDKInitializer.getContext();
        setBackgroundColor(0xFFE8E4D8);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
        Log.d("MapView", "onPause");
    }

    public void onResume() {
        Log.d("MapView", "onResume");
    }

    public void onDestroy() {
        Log.d("MapView", "onDestroy");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
