/*
 * Hosts a full-screen custom view and exposes the live activity and its chrome client through
 * static fields, which back-press clears before finishing.
 */
package com.minomex.dhunter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class UniWebViewCustomViewActivity extends Activity {

    public static UniWebViewCustomViewActivity customViewActivity;
    public static UniWebChromeClient currentFullScreenClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customViewActivity = this;
    }

    @Override
    public void onBackPressed() {
        // Only on Honeycomb or older is the client told to hide its view, so
        // currentFullScreenClient must be non-null there.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            currentFullScreenClient.onHideCustomView();
        }
        customViewActivity = null;
        currentFullScreenClient = null;
        this.finish();
    }
}
