/*
 * Robolectric tests that launch the Unity activity as Android would and check its consent, ad,
 * splash and crash handling, mostly through the log, since the stubbed SDKs log each call. Time
 * advances only through idle, which runs the main-looper tasks due within the given span, so
 * posted consent answers and timers fire without real waiting. Where a test must see the launch
 * change or read static activity state or shared preferences, it presets them before launching.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The activity as Android starts it, from the manifest's launcher intent. */
    private ActivityController<CustomUnityPlayerActivity> launch() {
        // Fails if the manifest's launcher is another activity, so every test starts at the real
        // entry point.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CustomUnityPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CustomUnityPlayerActivity.class, intent);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String log() {
        return ShadowLog.getLogs().stream().map(l -> l.tag + ": " + l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * The text is a regular expression, and the -1 limit keeps trailing empty pieces, so splitting
     * "a b a" on "a" gives three pieces and a count of two.
     */
    private static int count(String text) {
        return log().split(text, -1).length - 1;
    }

    /**
     * Waits in real time, up to 100 × 20 ms = 2 s, rather than by idling the looper, then fails if
     * the message to the game never appeared.
     */
    private static void awaitInitAdsMethod() throws InterruptedException {
        for (int i = 0; i < 100 && !log().contains("GameConfig.InitAdsMethod"); i++) {
            Thread.sleep(20);
        }
        assertTrue(log().contains("Unity: UnitySendMessage GameConfig.InitAdsMethod()"));
    }

    private void noNetwork() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Writes the same three IAB TCF keys as the consent dialog stub; commit saves them before the
     * launch reads them.
     */
    private void saveTcf(int gdprApplies, String purposes, String addtl) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", gdprApplies)
                .putString("IABTCF_PurposeConsents", purposes).putString("IABTCF_AddtlConsent", addtl).commit();
    }

    @Test
    public void launchSetsUpCrashReportSavedConsentAdsAndConsentRequest() {
        saveTcf(1, "0111", "2~89~dv.");
        // Resetting the static flag lets the assertion below prove that create sets it.
        CustomUnityPlayerActivity._canInitAds = false;
        CustomUnityPlayerActivity activity = launch().create().get();
        assertTrue(activity.mUnityPlayer.getParent() != null);
        for (String line : new String[]{"Bugly: initCrashReport " + SDKID.BuglyId, "setGDPRDataCollection 1",
                "setDataProcessingOptions [LDU]", "initSdk " + SDKID.TpAppId, "new TPSplash " + SDKID.TpSpId,
                "setUserLoadParam " + SDKID.TpSpId + " {Admob_Direction=1}", "disable_auto_retry_ad_formats=BANNER",
                "disable_b2b_ad_unit_ids=fb7c", "UMP: requestConsentInfoUpdate"}) {
            assertTrue(line, log().contains(line));
        }
        assertTrue(CustomUnityPlayerActivity.CanInitAds());
        assertTrue(app.getSharedPreferences("MyUMPState", 0).getBoolean("isAuthorizationShowed", false));
    }

    @Test
    public void consentNotApplyingStartsAdsWithoutTellingTheGame() {
        launch().setup();
        idle(100);
        // Robolectric's default locale is outside the stub's EEA list, so consent is NOT_REQUIRED:
        // a second initSdk follows the answer, but the game is not told.
        assertEquals(2, count("initSdk"));
        assertFalse(log().contains("InitAdsMethod"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentApplyingShowsTheFormThenStartsAdsAndTellsTheGame() throws Exception {
        launch().setup();
        idle(100);
        // A German locale makes the stub ask for consent; until the dialog is answered, only
        // create's initSdk has run.
        assertEquals(1, count("initSdk"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(2, count("initSdk"));
        awaitInitAdsMethod();
    }

    @Test
    public void consentRequestFailureLogsTheErrorThenStartsAds() throws Exception {
        noNetwork();
        launch().setup();
        idle(100);
        assertTrue(log().contains("InitUMPSDK，展示失败2 2: No network"));
        assertEquals(2, count("initSdk"));
        awaitInitAdsMethod();
    }

    @Test
    public void consentAlreadyGivenStartsAdsOnceAndIgnoresTheAnswer() {
        // Status 3 is OBTAINED in the UMP stub; the test expects one initSdk after the update
        // answers.
        app.getSharedPreferences("ump_consent", 0).edit().putInt("status", 3).commit();
        launch().create();
        idle(100);
        assertEquals(1, count("initSdk"));
    }

    @Test
    public void gdprValuesReachTradPlusAndMetaOnlyWhenGdprApplies() {
        CustomUnityPlayerActivity activity = launch().create().get();
        // Each row holds gdprApplies, purpose consents, additional consent and the expected log
        // once the prefixes and Meta's " 1 1000" arguments are cut; "1[LDU]" means TradPlus got 1
        // and Meta got [LDU], and gdprApplies 0 or empty strings log nothing.
        String[][] cases = {{"0", "1", "2~89~dv.", ""}, {"1", "1000", "2~~dv.", "0"}, {"1", "0", "2~89~dv.", "1[LDU]"},
                {"1", "", "", ""}};
        for (String[] c : cases) {
            saveTcf(Integer.parseInt(c[0]), c[1], c[2]);
            ShadowLog.clear();
            activity.initTP_GDPR();
            assertEquals(c[3], log().replaceAll("TradPlus: setGDPRDataCollection |\nMetaAds: setDataProcessingOptions | 1 1000", ""));
        }
    }

    @Test
    public void firstSplashShowsOnceAndStartsTheWindow() {
        CustomUnityPlayerActivity activity = launch().setup().get();
        idle(100);
        assertEquals(1, count("showAd"));
        assertFalse(activity.needShowSplashAd);
    }

    @Test
    public void firstSplashWaitsWhileAnAdPlaysOrWithinTheWindow() {
        // Two separate launches: one reports an ad playing and the other starts the splash timer,
        // and neither may show a splash.
        launch().create().get().IsPlayingRewardAdOrInsertAd(true);
        idle(100);
        launch().create().get().StartSplashTimer();
        idle(100);
        assertEquals(0, count("showAd"));
    }

    @Test
    public void splashShowsOnReturnPreloadsOnFocusLossAndCloses() {
        ActivityController<CustomUnityPlayerActivity> controller = launch().setup();
        CustomUnityPlayerActivity activity = controller.get();
        idle(100);
        // Pause, stop and start imitate leaving and returning; with 5 s of clock between returns,
        // each return is expected to add one showAd.
        controller.pause().stop().start();
        assertEquals(1, count("showAd"));
        idle(5000);
        controller.pause().stop().start();
        assertEquals(2, count("showAd"));
        idle(5000);
        activity.onWindowFocusChanged(false);
        idle(100);
        controller.pause().stop().start();
        assertEquals(3, count("showAd"));
        // The splash view is frameLayout's first child; clicking it must reach the splash
        // listener, and 5 s later the view is expected to be gone.
        activity.frameLayout.getChildAt(0).performClick();
        assertTrue(log().contains("UnitySplash: onAdClicked"));
        assertEquals(3, count("Start TPSplash"));
        idle(5000);
        assertEquals(0, activity.frameLayout.getChildCount());
    }

    @Test
    public void splashLoadFailureIsLogged() {
        noNetwork();
        launch().create();
        idle(100);
        // The message line and the code line must be adjacent.
        assertTrue(log().contains("UnitySplash: onAdLoadFailed: No network\nUnitySplash: onAdLoadFailed: 7"));
    }

    @Test
    public void crashSendsAnEventAndReportsTheCallbacksData() throws Exception {
        launch().create();
        // Crashing a separate thread sends the exception to the default handler that the Bugly
        // stub installed at create; join returns only after that handler has run.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertTrue(log().contains("DBTSDKPlug: onNewEvent app_exception {\"exception_type\":0}"));
        assertTrue(log().contains("map={Key=Value} extra=Extra data."));
    }

    @Test
    public void gameScriptCallsAnswer() {
        CustomUnityPlayerActivity activity = launch().create().get();
        assertEquals("1", CustomUnityPlayerActivity.getVersionCode(activity));
        assertTrue(activity.IsNetworkConnected());
        noNetwork();
        assertFalse(activity.IsNetworkConnected());
    }

    @Test
    public void commonToolsToastAndVibrateOnTheUnityActivity() {
        // Cleared first, so the toast and the vibration prove that the launch sets it.
        CommonTools.activity = null;
        CustomUnityPlayerActivity activity = launch().create().get();
        CommonTools.ShowToast("hello", 0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The pattern {0, 100} waits 0 ms and then vibrates for 100 ms; repeat -1 plays it once.
        CommonTools.Vibrator(new long[]{0, 100}, -1);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
