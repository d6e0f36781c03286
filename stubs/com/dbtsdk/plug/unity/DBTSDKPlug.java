package com.dbtsdk.plug.unity;

import android.util.Log;

/** Stand-in for the game's analytics plug: logs each event. */
public class DBTSDKPlug {
    public static void onNewEvent(String event, String json) {
        Log.i("DBTSDKPlug", "onNewEvent " + event + " " + json);
    }
}
