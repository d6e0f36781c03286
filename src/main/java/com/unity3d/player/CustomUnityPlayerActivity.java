/*
 * Unity host activity that sets up crash reporting, passes stored IAB TCF consent to the ad SDKs,
 * starts TradPlus with a splash ad, and then runs the Google UMP consent flow. onCreate always
 * calls initTradPlusSDK before InitUMPSDK, and the consent callbacks may call it again with
 * delayInitAds set, which also tells the Unity object GameConfig to run InitAdsMethod. A splash is
 * shown from the first load callback or from onStart. isShowingSpAd, isPlayingRewardAdOrInsertAd
 * and needShowSplashAd gate those shows, and StartSplashTimer clears needShowSplashAd for 20
 * seconds.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.dbtsdk.plug.unity.DBTSDKPlug;
import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.tencent.bugly.crashreport.CrashReport;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.serialization.JSONException;
import com.tradplus.ads.common.serialization.JSONObject;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    private static final String TAG = "UnitySplash";
    /**
     * Set to true by initTradPlusSDK and never cleared in this class; it is read through
     * CanInitAds.
     */
    public static boolean _canInitAds;
    public static CustomUnityPlayerActivity currentActivity;
    private ConsentInformation consentInformation;
    FrameLayout frameLayout;
    /**
     * True from a showAd call until onAdClosed, so onStart does not show a second splash over one
     * already on screen.
     */
    private boolean isShowingSpAd = false;
    /**
     * Set from outside through IsPlayingRewardAdOrInsertAd; while it is true, neither show path
     * starts a splash.
     */
    public boolean isPlayingRewardAdOrInsertAd = false;
    /**
     * Lets the load callback auto-show only the first loaded splash; after that, showing happens
     * only in onStart.
     */
    Boolean isFirstOpen = true;
    /**
     * Set at the end of initTradPlusSDK; onStart and onWindowFocusChanged need it because tpSplash
     * and frameLayout exist only after that call.
     */
    Boolean tpIsInit = false;
    Timer splashTimer = null;
    SharedPreferences sharedPreferences;
    TPSplash tpSplash;
    Boolean needShowSplashAd = true;
    boolean authorization = false;
    /**
     * When both this flag and isUseTestDeivce are true, InitUMPSDK builds debug settings; both
     * start false, so the request normally carries null debug settings.
     */
    boolean isUseEEA = false;
    boolean isUseTestDeivce = false;
    /**
     * When true, stored consent is reset right after the update request is issued.
     */
    boolean isResetUMP = false;
    /**
     * Set by the consent dismiss and failure callbacks before they call initTradPlusSDK, so that
     * call also sends the Unity message.
     */
    boolean delayInitAds = false;
    /**
     * Makes the update success callback do nothing once consent is already usable.
     */
    boolean isBreakUMP = false;

    public static boolean CanInitAds() {
        return _canInitAds;
    }

    /**
     * Ads init runs when GDPR does not apply, after the consent form is dismissed, or when the
     * update fails. If canRequestAds is already true, the init that onCreate ran stands, and
     * isBreakUMP makes the later success callback return early.
     */
    private void InitUMPSDK() {
        ConsentDebugSettings debugSettings = null;
        if (this.isUseTestDeivce && this.isUseEEA) {
            // Forces a debug geography for one hashed test device; it applies only when both debug
            // flags are set.
            debugSettings = new ConsentDebugSettings.Builder(this).addTestDeviceHashedId("DB8D7D61B4513010DE900DDA317F8A8D").setDebugGeography(1).build();
        }
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).setConsentDebugSettings(debugSettings).build();
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this);
        this.consentInformation.requestConsentInfoUpdate(this, consentRequestParameters, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                if (isBreakUMP) {
                    return;
                }
                // When GDPR does not apply, ads start without delayInitAds being set by this path.
                if (!CheckGdpr()) {
                    Log.d(TAG, "InitUMPSDK,不需要处理UMP逻辑,直接初始化广告");
                    initTradPlusSDK();
                    return;
                }
                // The dismiss listener runs whether or not an error is passed, so ads are always
                // initialised after this step.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(CustomUnityPlayerActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                    public void onConsentFormDismissed(FormError formError) {
                        delayInitAds = true;
                        initTradPlusSDK();
                    }
                });
            }
        }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
            public void onConsentInfoUpdateFailure(FormError formError) {
                delayInitAds = true;
                Log.d(TAG, String.format("InitUMPSDK，展示失败2 %s: %s", formError.getErrorCode(), formError.getMessage()));
                initTradPlusSDK();
            }
        });
        // Checked straight after issuing the request, so it reflects consent stored earlier rather
        // than the result of this update.
        if (this.consentInformation.canRequestAds()) {
            this.isBreakUMP = true;
            Log.d(TAG, "InitUMPSDK，之前请求过，直接展示广告");
            if (!this.tpIsInit) {
                initTradPlusSDK();
            }
        }
        if (this.isResetUMP) {
            this.consentInformation.reset();
        }
        // sharedPreferences must already be loaded by UMPLocalData, which onCreate calls before
        // this method.
        SharedPreferences.Editor edit = this.sharedPreferences.edit();
        edit.putBoolean("isAuthorizationShowed", true);
        edit.apply();
    }

    /**
     * Returns the version code as a decimal string, or "0" if the package lookup fails.
     */
    public static String getVersionCode(Context context) {
        try {
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * Requires consentInformation to be set.
     */
    boolean CheckGdpr() {
        // GDPR counts as applying if either the stored TCF flag equals 1 or UMP reports that
        // consent is REQUIRED.
        if (PreferenceManager.getDefaultSharedPreferences(this).getInt("IABTCF_gdprApplies", 0) == 1) {
            return true;
        }
        if (this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            return true;
        }
        return false;
    }


    public boolean IsNetworkConnected() {
        // A null active network means no connection, so the method returns false.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isAvailable();
        }
        return false;
    }

    public void IsPlayingRewardAdOrInsertAd(boolean isPlaying) {
        this.isPlayingRewardAdOrInsertAd = isPlaying;
    }

    /**
     * Cancelling any pending timer first means only the latest show restarts the 20-second window.
     * After 20000 ms the timer thread sets needShowSplashAd back to true, and only onAdLoaded
     * reads that flag.
     */
    public void StartSplashTimer() {
        this.needShowSplashAd = false;
        if (this.splashTimer != null) {
            this.splashTimer.cancel();
            this.splashTimer = null;
        }
        // A daemon timer, so a pending task does not keep the process alive.
        Timer timer = new Timer(true);
        this.splashTimer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                Log.i(TAG, "Can Start TPSSSplash !!!!!!!!!!!!!!!");
                CustomUnityPlayerActivity.this.needShowSplashAd = true;
            }
        }, 20000);
    }

    /**
     * The authorization flag and the preferences handle come from the private "MyUMPState" file.
     */
    void UMPLocalData() {
        this.sharedPreferences = getSharedPreferences("MyUMPState", MODE_PRIVATE);
        this.authorization = this.sharedPreferences.getBoolean("authorization", false);
    }

    public void initBugly() {
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            // Reports an app_exception event that holds only the crash type, then returns a fixed
            // one-entry map to the crash reporter.
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("Key", "Value");
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("exception_type", crashType);
                    DBTSDKPlug.onNewEvent("app_exception", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return map;
            }

            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Fixed extra bytes are attached to each crash; null is returned if encoding
                    // fails.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception unused) {
                    return null;
                }
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), SDKID.BuglyId, false, userStrategy);
    }

    public void initTP_GDPR() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String addtlConsent = defaultSharedPreferences.getString("IABTCF_AddtlConsent", "");
        String purposeConsents = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "");
        // Nothing is applied unless the stored TCF gdprApplies value equals 1.
        if (defaultSharedPreferences.getInt("IABTCF_gdprApplies", 0) == 1) {
            if (!purposeConsents.isEmpty()) {
                // Only the first purpose-consent character is used: "1011…" passes 0 and "0…"
                // passes 1; an empty string skips the call.
                TradPlusSdk.setGDPRDataCollection(this, !String.valueOf(purposeConsents.charAt(0)).equals("1") ? 1 : 0);
            }
            // The part after the first "~" is split on dots: for "2~89.1301" it becomes [89,
            // 1301], which contains 89, so the LDU option is set; a string with no "~" is skipped.
            if (!TextUtils.isEmpty(addtlConsent) && addtlConsent.split("~").length > 1 && Arrays.asList(addtlConsent.split("~")[1].split("\\.")).contains("89")) {
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
            }
        }
    }


    public void initTradPlusSDK() {
        // Consent is applied again here so that values written by a consent form shown after
        // onCreate are passed on before the SDK starts.
        initTP_GDPR();
        _canInitAds = true;
        AppLovinSdk.getInstance(this).getSettings().setExtraParameter("disable_auto_retry_ad_formats", "BANNER,LEADER,MREC,INTER,REWARDED");
        AppLovinSdk.getInstance(this).getSettings().setExtraParameter("disable_b2b_ad_unit_ids", "fb7c12fb38af696c,ebb042930b80118c,f067cc4b215d3c03,6c30c7c07bd15287");
        TradPlusSdk.initSdk(this, SDKID.TpAppId);
        // Each call builds a new TPSplash and a new full-screen FrameLayout, and the fields then
        // point to the newest ones.
        this.tpSplash = new TPSplash(this, SDKID.TpSpId);
        Map<String, Object> loadParams = new HashMap<>();
        loadParams.put("Admob_Direction", 1);
        // Load parameters are registered under the splash unit id before the first loadAd.
        GlobalTradPlus.getInstance().setUserLoadParam(SDKID.TpSpId, loadParams);
        this.frameLayout = new FrameLayout(this);
        this.frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.tpSplash.setAdListener(new SplashAdListener() {
            public void onAdClicked(TPAdInfo tPAdInfo) {
                Log.i(TAG, "onAdClicked: ");
            }

            public void onAdClosed(TPAdInfo tPAdInfo) {
                Log.i(TAG, "onAdClosed: ");
                CustomUnityPlayerActivity.this.isShowingSpAd = false;
                // Clearing the container after a close leaves it empty for the next show.
                CustomUnityPlayerActivity.this.frameLayout.removeAllViews();
            }

            public void onAdImpression(TPAdInfo tPAdInfo) {
                Log.i(TAG, "Start TPSplash !!!!!!!!!!!!!!!");
            }

            public void onAdLoadFailed(TPAdError tPAdError) {
                Log.i(TAG, "onAdLoadFailed: " + tPAdError.getErrorMsg());
                Log.i(TAG, "onAdLoadFailed: " + tPAdError.getErrorCode());
            }

            public void onAdLoaded(TPAdInfo tPAdInfo, TPBaseAd tPBaseAd) {
                // The auto-show happens once, on the first load that arrives outside a reward or
                // interstitial ad and outside the 20-second window; later loads wait for onStart.
                if (CustomUnityPlayerActivity.this.isFirstOpen && !CustomUnityPlayerActivity.this.isPlayingRewardAdOrInsertAd && CustomUnityPlayerActivity.this.needShowSplashAd) {
                    CustomUnityPlayerActivity.this.isFirstOpen = false;
                    CustomUnityPlayerActivity.this.tpSplash.showAd();
                    CustomUnityPlayerActivity.this.isShowingSpAd = true;
                    CustomUnityPlayerActivity.this.StartSplashTimer();
                }
            }
        });
        // The first load passes no container; later reloads in onWindowFocusChanged pass
        // frameLayout.
        this.tpSplash.loadAd(null);
        // The container sits on top of the Unity view, matching its size.
        this.mUnityPlayer.getView().addView(this.frameLayout);
        this.tpIsInit = true;
        if (this.delayInitAds) {
            Log.w("umpSDK", "delayInitAds");
            // The message goes from a new thread to the Unity object GameConfig, method
            // InitAdsMethod, with an empty argument.
            new Thread(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("GameConfig", "InitAdsMethod", "");
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = this;
        initBugly();
        initTP_GDPR();
        // Must come before InitUMPSDK, which writes through the sharedPreferences field set here.
        UMPLocalData();
        initTradPlusSDK();
        InitUMPSDK();
    }

    @Override
    protected void onStart() {
        if (!this.tpIsInit) {
            return;
        }
        super.onStart();
        // needShowSplashAd is not checked here, so a ready splash can show on any return to the
        // foreground while no splash and no reward or interstitial ad is showing.
        if (this.tpSplash != null && this.tpSplash.isReady() && !this.isShowingSpAd && !this.isPlayingRewardAdOrInsertAd) {
            this.frameLayout.setVisibility(View.VISIBLE);
            this.tpSplash.showAd();
            this.isShowingSpAd = true;
            StartSplashTimer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window loses focus and no splash is ready, a new one is loaded into frameLayout
        // so onStart can show it later.
        if (this.tpIsInit && !hasFocus && !this.tpSplash.isReady()) {
            this.tpSplash.loadAd(this.frameLayout);
        }
    }
}
