package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Stand-in for TradPlus's splash ad: a load answers later on the main thread and succeeds when the
 * device has an active network; a shown ad is a plain view in the load's container that closes by
 * itself after 5 s.
 */
public class TPSplash {
    private static final String TAG = "TPSplash";
    private final Context context;
    private final String adUnitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SplashAdListener listener;
    private ViewGroup container;
    private boolean ready;

    public TPSplash(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        Log.i(TAG, "new TPSplash " + adUnitId);
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup container) {
        Log.i(TAG, "loadAd " + adUnitId + " container=" + (container != null));
        this.container = container;
        // Unlike the real SDK, which requests an ad from its ad networks, this stub fetches
        // nothing, so connectivity alone decides whether onAdLoaded or onAdLoadFailed follows.
        main.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                Log.i(TAG, "load failed: no network");
                listener.onAdLoadFailed(new TPAdError(7, "No network"));
                return;
            }
            ready = true;
            Log.i(TAG, "loaded " + adUnitId);
            listener.onAdLoaded(new TPAdInfo(), new TPBaseAd());
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i(TAG, "showAd " + adUnitId);
        ready = false;
        TPAdInfo info = new TPAdInfo();
        if (container != null) {
            TextView ad = new TextView(context);
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            ad.setOnClickListener(v -> listener.onAdClicked(info));
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        }
        listener.onAdImpression(info);
        main.postDelayed(() -> {
            Log.i(TAG, "closed " + adUnitId);
            listener.onAdClosed(info);
        }, 5000);
    }
}
