package com.google.android.ump;

/** Stand-in for Google's UMP consent form: its dismissed listener. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
