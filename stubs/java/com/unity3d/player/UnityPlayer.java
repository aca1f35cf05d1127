// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt; a message to the game
// is logged with tag Unity as gameObject.method(message).
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
