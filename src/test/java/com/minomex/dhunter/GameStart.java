package com.minomex.dhunter;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the Unity game's part: opens the map screen with the game's Intent and lets it run.
 * Not a test of the normal run; see the README for the command and the -D properties.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void openMap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseMapDemo.class)
                .putExtra("x", Double.parseDouble(System.getProperty("x", "116.3975")))
                .putExtra("y", Double.parseDouble(System.getProperty("y", "39.9087")))
                .putExtra("usertoken", System.getProperty("usertoken", "demo-token"))
                .putExtra("picuurl", System.getProperty("picuurl", "http://127.0.0.1:8989/pic/"))
                .putExtra("timeversion", System.getProperty("timeversion", "1"))
                .putExtra("serverip", System.getProperty("serverip", "127.0.0.1"))
                .putExtra("width", Integer.getInteger("width", 320))
                .putExtra("height", Integer.getInteger("height", 470));
        Robolectric.buildActivity(BaseMapDemo.class, intent).setup();
        long end = System.currentTimeMillis() + Long.getLong("runMillis", 5000L);
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
