package com.tradplus.ads.open;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TradPlus SDK: logs its start and the GDPR data collection value. */
public class TradPlusSdk {
    public static void initSdk(Context context, String appId) {
        Log.i("TradPlus", "initSdk " + appId);
    }

    public static void setGDPRDataCollection(Context context, int level) {
        Log.i("TradPlus", "setGDPRDataCollection " + level);
    }
}
