package com.unity3d.player;

/**
 * The app's ad and crash-report ids. Placeholders: put the real ids of the app here.
 */
public class SDKID {
    public static final String BuglyId = "bugly-app-id";
    public static final String TpAppId = "tradplus-app-id";
    public static final String TpSpId = "tradplus-splash-id";
}
