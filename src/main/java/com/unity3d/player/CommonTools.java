/*
 * Shows toasts and runs vibration patterns through an activity that is cached on first use from
 * UnityPlayer.currentActivity, unless a caller sets the public field first.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.widget.Toast;

public class CommonTools {
    public static Activity activity;


    public static void ShowToast(String text, int duration) {
        Toast.makeText(getActivity(), text, duration).show();
    }


    public static void Vibrator(long[] pattern, int repeat) {
        ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
    }

    /**
     * Once non-null, the cached activity is kept, so later changes to UnityPlayer.currentActivity
     * are not seen here.
     */
    public static Activity getActivity() {
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }
        return activity;
    }
}
