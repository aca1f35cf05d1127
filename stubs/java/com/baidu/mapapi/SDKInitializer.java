// Stand-in for the map SDK's SDKInitializer (the SDK is not served here); not the SDK itself.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    /** The application context; the SDK refuses to work before initialize. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize was not called");
        }
        return context;
    }
}
