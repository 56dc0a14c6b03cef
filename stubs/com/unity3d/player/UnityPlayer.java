/*
 * Stand-in for Unity's player (an engine, not rebuilt here). It keeps the current activity and logs
 * each message sent to the game's scripts under the tag "Unity", so a run can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
