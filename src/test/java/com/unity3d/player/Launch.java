/*
 * Starts the app the way the launcher would: it reads the launcher activity's class name from the
 * manifest's launch intent, sets that activity up, then lets 6 s of main-looper time pass so
 * delayed start-up work runs. Every log line is copied to standard output as it is written.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The start: launches the app from its manifest's launcher intent, as Android would, and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
