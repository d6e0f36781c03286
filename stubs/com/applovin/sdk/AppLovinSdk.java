/*
 * Keeps one instance and stores extra parameters in a map, logging each one; the context argument
 * is ignored.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AppLovin SDK: one instance per app that keeps its extra parameters. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Settings settings = new Settings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private final Map<String, String> extraParameters = new HashMap<>();

        public void setExtraParameter(String key, String value) {
            Log.i("AppLovin", "setExtraParameter " + key + "=" + value);
            extraParameters.put(key, value);
        }
    }
}
