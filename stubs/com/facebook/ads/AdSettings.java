package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

/** Stand-in for Meta's audience network settings: logs the data processing options. */
public class AdSettings {
    public static void setDataProcessingOptions(String[] options, int country, int state) {
        Log.i("MetaAds", "setDataProcessingOptions " + Arrays.toString(options) + " " + country + " " + state);
    }
}
