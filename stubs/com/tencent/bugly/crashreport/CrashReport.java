/*
 * Logs the crash report instead of uploading it as Bugly does, then passes the crash on to the
 * previous handler.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for Bugly's crash reporter: on an uncaught crash it asks the callback for its data,
 * logs the report, then hands the crash on to the handler that was there before.
 */
public class CrashReport {
    private static final String TAG = "Bugly";

    public interface CrashHandleCallback {
        Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack);

        byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack);
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport " + appId + " debug=" + debug);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            String stack = Log.getStackTraceString(e);
            Map<String, String> map = strategy.callback.onCrashHandleStart(0, e.getClass().getName(), e.getMessage(), stack);
            byte[] extra = strategy.callback.onCrashHandleStart2GetExtraDatas(0, e.getClass().getName(), e.getMessage(), stack);
            Log.e(TAG, "crash report: " + e + " map=" + map + " extra=" + (extra == null ? null : new String(extra, StandardCharsets.UTF_8)));
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
