/*
 * Shows a two-button dialog in place of UMP's hosted consent form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Stand-in for Google's UMP entry point. Its consent form is a dialog with two buttons; the answer
 * is written as IAB TCF values into the default shared preferences.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        Log.i(ConsentInformation.TAG, "loadAndShowConsentFormIfRequired, status " + information.getConsentStatus());
        if (information.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("Can your data be used to show personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, information, true, listener))
                .setNegativeButton("No consent", (dialog, which) -> answer(activity, information, false, listener))
                .show();
    }

    private static void answer(Activity activity, ConsentInformation information, boolean consent,
                               ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i(ConsentInformation.TAG, "consent form answered: " + (consent ? "consent" : "no consent"));
        // Writes just three TCF keys with fixed values, while the real form also stores the full
        // consent string in IABTCF_TCString.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", (consent ? "1" : "0").repeat(10))
                .putString("IABTCF_AddtlConsent", consent ? "2~89~dv." : "2~~dv.")
                .apply();
        information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
