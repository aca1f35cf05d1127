/*
 * Initializes the Baidu map SDK with the application context when the process starts, then logs a
 * debug message tagged Map.
 */
package com.minomex.dhunter;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        Log.d("Map", "init");
    }
}
