/*
 * Imitates UMP's consent status with a locale-based region check and keeps the status in shared
 * preferences.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for Google's UMP consent information. The status persists in the app's shared
 * preferences; an update answers later on the main thread and asks for consent in the EEA and UK.
 */
public class ConsentInformation {
    static final String TAG = "UMP";
    private static final String[] EEA_AND_UK = {"AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI",
            "FR", "GB", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT", "NL", "NO", "PL",
            "PT", "RO", "SE", "SI", "SK"};
    private final SharedPreferences state;

    public @interface ConsentStatus {
        int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation(Context context) {
        state = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        Log.i(TAG, "requestConsentInfoUpdate");
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                Log.i(TAG, "update failed: no network");
                failure.onConsentInfoUpdateFailure(new FormError(2, "No network"));
                return;
            }
            if (getConsentStatus() == ConsentStatus.UNKNOWN) {
                // Picks the region from the default locale's country, unlike the real UMP, which
                // learns it from Google's servers; the request parameters and debug geography are
                // ignored.
                boolean inEea = Arrays.asList(EEA_AND_UK).contains(Locale.getDefault().getCountry());
                setConsentStatus(inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
            }
            Log.i(TAG, "update done, status " + getConsentStatus());
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return state.getInt("status", ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        state.edit().putInt("status", status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        Log.i(TAG, "canRequestAds, status " + status);
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public void reset() {
        Log.i(TAG, "reset");
        setConsentStatus(ConsentStatus.UNKNOWN);
    }
}
