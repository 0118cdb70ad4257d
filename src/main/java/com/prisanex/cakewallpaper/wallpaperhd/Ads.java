/*
 * Shows interstitial ads from AdMob, Facebook Audience Network or Unity Ads. The network is chosen
 * by comparing the name given to setNetwork with network names that init reads from the "brett"
 * SharedPreferences file. Callers run init and setNetwork first. They then call either
 * loadAndShow, which shows the ad once it loads, or preload followed by isPreloaded and
 * showPreloaded. A nonzero delay sends the show through a result-returning activity, so the host's
 * onActivityResult must reach Ads.onActivityResult, where show picks an ad by the shared
 * deferredShow flag. Per-day counters in the same file record show requests ("moderation") and ad
 * clicks, AdMob leave-app events and finished Unity ads ("dryers"), while isDue throttles by a
 * per-key call counter.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Holds all ad state in static fields, so every activity shares one AdMob, one Facebook and one
 * Unity slot per path. loadAndShow loads and shows as soon as the ad is ready. preload only
 * preloads, and showPreloaded shows that ad later.
 */
public class Ads {
    /**
     * Game id from loadAndShow's Unity key; reset to "" at the start of each Unity loadAndShow, so
     * a malformed key leaves it empty.
     */
    public static String unityGameId = "";
    /**
     * Placement from loadAndShow's Unity key. onUnityAdsReady compares against it and show uses it
     * when deferredShow is true.
     */
    public static String unityPlacement = "";
    /**
     * Game id from preload's Unity key, reset to "" at the start of each Unity preload.
     */
    public static String preloadGameId = "";
    /**
     * Placement that isPreloaded tests with UnityAds.isReady and that show uses when deferredShow
     * is false.
     */
    public static String preloadPlacement = "";
    /**
     * preload's AdMob ad, replaced by each AdMob preload call and set to null by release.
     */
    public static InterstitialAd admobPreloaded;
    /**
     * loadAndShow's AdMob ad, replaced by each AdMob loadAndShow call. Its load callback shows it
     * only while this field is still non-null.
     */
    private static InterstitialAd admobInterstitial;
    /**
     * loadAndShow's Facebook ad, shown directly from its own load callback.
     */
    private static com.facebook.ads.InterstitialAd fbInterstitialAlt;
    /**
     * preload's Facebook ad, checked by isPreloaded and shown by show when deferredShow is false.
     */
    private static com.facebook.ads.InterstitialAd fbInterstitial;
    private static AdRequest adRequest;
    /**
     * Activity of the latest loadAndShow or preload call. It is used for the class-name checks,
     * Unity shows, the delay activity in showLoaded and the preference refreshes in callbacks.
     */
    private static Activity hostActivity;
    /**
     * Request code for the delay activity; onActivityResult shows an ad only when the returned
     * code equals it.
     */
    private static int requestCode;
    /**
     * Number of loadAndShow and preload calls in this process. isPreloaded reports false while it
     * is 0.
     */
    private static int requestCount;
    /**
     * Placement of the latest showPreloaded or showLoaded call, stored even when no ad then
     * appears.
     */
    public static String shownPlacement;
    /**
     * Selects which ad show() displays: true means loadAndShow's, false means preload's. The
     * latest showLoaded or showPreloaded call decides, even if an earlier delayed show is still
     * pending.
     */
    private static boolean deferredShow;
    /**
     * Set only by showPreloaded, which also starts the delay activity from it.
     */
    private static Activity currentActivity;
    /**
     * Application context set only by showPreloaded. isPreloaded and show use it for their toasts.
     */
    private static Context appContext;
    private static Context toastContext;
    /**
     * Placement key of the latest loadAndShow. loadAndShow's click and finish callbacks read it
     * when they fire, not when they were created.
     */
    public static String showKey;
    /**
     * Placement key of the latest preload, read by preload's callbacks when they fire.
     */
    public static String preloadKey;
    public static String lastKey;
    /**
     * The three network names are read once in init and compared by equals with adNetwork, in the
     * order AdMob, Facebook, Unity.
     */
    private static String admobNetwork;
    private static String facebookNetwork;
    private static String unityNetwork;
    /**
     * Appended to AdMob error codes and, in preload, to logged messages.
     */
    private static String errorSuffix;
    /**
     * Default for every string read from preferences and the replacement for dateSeparator when
     * building day keys.
     */
    private static String blank;
    private static String requestCodeDefault;
    /**
     * Lowercased network name from setNetwork. Each public entry point branches on it.
     */
    private static String adNetwork;
    /**
     * Shared handle to the "brett" file, reassigned by most methods and callbacks. Each assignment
     * names the same file, so a callback reads the same data whichever activity last set it.
     */
    private static SharedPreferences prefs;
    /**
     * Removed from java.sql.Date's yyyy-mm-dd text to build the yyyyMMdd part of each per-day
     * counter key.
     */
    private static String dateSeparator;

    /**
     * The lowercased name is compared with equals to the names read in init, which are not
     * lowercased, so stored names must be lowercase to match. Until this runs, adNetwork is null
     * and every branch throws into its catch.
     */
    public static void setNetwork(String network) {
        adNetwork = network.toLowerCase();
    }

    /**
     * Reads the network names, the error suffix and the request code from preferences. Every other
     * method reads these fields, so this must run first.
     */
    public static void init(Activity activity) {
        // facebookNetwork serves as the done flag, so after the first run later calls change
        // nothing, even from another activity.
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
            requestCount = 0;
            blank = "";
            errorSuffix = prefs.getString("cracks", blank);
            requestCodeDefault = prefs.getString("keynote", blank);
            facebookNetwork = prefs.getString("util", blank);
            admobNetwork = prefs.getString("formation", blank);
            unityNetwork = prefs.getString("november", blank);
            // Uses "gallagher", falling back to the "keynote" string. If the value isn't numeric,
            // parseInt throws NumberFormatException out of init after the network names are
            // already set, so a later init call skips this block.
            requestCode = Integer.parseInt(prefs.getString("gallagher", requestCodeDefault));
            dateSeparator = "-";
        }
    }

    /**
     * Returns today's "moderation" count for key_, which showPreloaded and showLoaded raise once
     * per show request. The key is "moderation" + yyyyMMdd + key_, so the count starts again at 0
     * each calendar day.
     */
    public static long showsToday(Activity activity, String key_) {
        // Needs init first, because dateSeparator and blank come from there. Also replaces the
        // shared prefs handle.
        String key = "moderation" + new java.sql.Date(System.currentTimeMillis()).toString().replace(dateSeparator, blank) + key_;
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Returns today's "dryers" count for key_, which the click and Unity finish callbacks raise.
     * Keys follow the same per-day pattern as showsToday.
     */
    public static long clicksToday(Activity activity, String key_) {
        String key = "dryers" + new java.sql.Date(System.currentTimeMillis()).toString().replace(dateSeparator, blank) + key_;
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Raises the "authorized" + key counter on every call, whether or not it returns true. It is
     * true when the new count is past offset, the count after offset is a multiple of frequency,
     * and the "swarovski" + key value, which this method only reads, is below limit.
     */
    public static Boolean isDue(Activity activity, String key, Long offset, Long frequency, Long limit) {
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Becomes 1 on the first call for a key, since a missing value reads as 0.
        long currentCount = prefs.getLong("authorized" + key, 0) + 1;
        editor.putLong("authorized" + key, currentCount);
        editor.apply();
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        long roll = prefs.getLong("swarovski" + key, 0);
        // Example with offset 2 and frequency 3: counts 1 and 2 fail the first test, count 3 gives
        // helper 0 and returns true, counts 4 and 5 give 1 and 2, and count 6 gives 3, so it
        // returns true again. A frequency of 0 makes the long remainder throw ArithmeticException.
        long offsetHelper = currentCount - offset - 1;

        // All three arguments are boxed Longs and are unboxed here, so a null argument throws
        // NullPointerException.
        if (currentCount > offset && offsetHelper % frequency == 0 && roll < limit) {
            return true;
        }

        return false;
    }

    /**
     * Loads one interstitial and shows it when ready. AdMob goes through showLoaded, which honours
     * delay. Facebook calls show directly on load and ignores delay. Unity shows on its ready
     * callback. If the Unity placement is already ready, initialize is skipped and this call shows
     * nothing.
     */
    public static void loadAndShow(String unitKey, Activity activity, final Long delay, final String adKey_) {
        // Assigned before the try so the catch block can read "wastes" and toast.
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        try {
            hostActivity = activity;
            toastContext = activity;
            showKey = adKey_;
            lastKey = showKey;
            // isPreloaded returns false until loadAndShow or preload has run at least once.
            requestCount = requestCount + 1;
            // When adNetwork matches none of the three names, this method does nothing and shows
            // no message.
            if (adNetwork.equals(admobNetwork)) {
                // Each call builds a new ad and drops the reference to the previous one, so only
                // the latest request's callbacks can still show.
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(unitKey);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // release sets this field to null, so a load that finishes after release
                        // shows nothing.
                        if (admobInterstitial != null) {
                            // Uses hostActivity as it is when the load finishes, which a later
                            // loadAndShow or preload call may have replaced.
                            showLoaded(hostActivity, delay, adKey_);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Errors always go to standard output. Toasts appear only when the boolean
                        // "wastes" is true, as in every handler here.
                        System.out.println(i + errorSuffix);
                        if (prefs.getBoolean("wastes", false)) {
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Adds one to today's "dryers" count twice: once under showKey and once
                        // under the "hoop" string. showKey is read at callback time, so a later
                        // loadAndShow call moves the count to its placement.
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                        // With showKey "home" and a "hoop" value "net", this raises
                        // dryers<day>home and dryers<day>net. If both strings are equal, both puts
                        // hit one key after reading the same stored value, so it rises by one, not
                        // two.
                        String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + showKey;
                        long currentValue = prefs.getLong(keySuffix, 0);
                        editor.putLong(keySuffix, ++currentValue);
                        String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                        currentValue = prefs.getLong(networkKeySuffix, 0);
                        editor.putLong(networkKeySuffix, ++currentValue);
                        editor.apply();
                        // Refreshes the shared handle from the latest host activity once the edit
                        // is applied.
                        prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (adNetwork.equals(facebookNetwork)) {
                // Facebook ads take the unit key in the constructor, unlike AdMob's setAdUnitId.
                fbInterstitialAlt = new com.facebook.ads.InterstitialAd(activity, unitKey);

                fbInterstitialAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("wastes", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows as soon as it loads. It doesn't pass through showLoaded, so no
                        // "moderation" count is raised and delay has no effect here.
                        if (fbInterstitialAlt != null) {
                            fbInterstitialAlt.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Same per-placement and per-"hoop" "dryers" counting as the AdMob
                        // leave-app callback, keyed by the current showKey.
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                        String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + showKey;
                        long currentValue = prefs.getLong(keySuffix, 0);
                        editor.putLong(keySuffix, ++currentValue);
                        String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                        currentValue = prefs.getLong(networkKeySuffix, 0);
                        editor.putLong(networkKeySuffix, ++currentValue);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitialAlt.loadAd();
            } else if (adNetwork.equals(unityNetwork)) {
                // unitKey must split on '#' into exactly two parts. For "abc#video", unityGameId
                // becomes "abc" and is passed to initialize, and unityPlacement becomes "video",
                // the placement that is shown. Any other part count loads nothing.
                String[] unityArray = unitKey.split("#");
                unityGameId = "";
                unityPlacement = "";
                if (unityArray.length == 2) {
                    unityGameId = unityArray[0];
                    unityPlacement = unityArray[1];
                    // initialize and its listener are set up only when the placement is not ready
                    // yet.
                    if (!UnityAds.isReady(unityPlacement)) {
                        // The final argument, the "wastes" flag, puts Unity Ads into test mode.
                        // The listener shows the ad once the requested placement becomes ready.
                        UnityAds.initialize(hostActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String placementId) {
                                // Compares with the field as it is now, so a later Unity
                                // loadAndShow redirects this callback to the newer placement.
                                if (placementId.equals(unityPlacement)) {
                                    UnityAds.show(hostActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Only COMPLETED and ERROR raise the "dryers" counts; a SKIPPED
                                // finish leaves them unchanged.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    // update unity counts
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + showKey;
                                    long currentValue = prefs.getLong(keySuffix, 0);
                                    editor.putLong(keySuffix, ++currentValue);
                                    String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                                    currentValue = prefs.getLong(networkKeySuffix, 0);
                                    editor.putLong(networkKeySuffix, ++currentValue);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    // update unity counts
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + showKey;
                                    long currentValue = prefs.getLong(keySuffix, 0);
                                    editor.putLong(keySuffix, ++currentValue);
                                    String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                                    currentValue = prefs.getLong(networkKeySuffix, 0);
                                    editor.putLong(networkKeySuffix, ++currentValue);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("wastes", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("wastes", false));
                    }
                } else {
                    // The "expanding" string is shown as the message for a malformed Unity key
                    // here; preload uses it for an unmatched network instead.
                    if (prefs.getBoolean("wastes", false)) {
                        Toast.makeText(toastContext, prefs.getString("expanding", blank), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures such as adNetwork being null before setNetwork has run, or SDK
            // exceptions thrown during setup.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Preloads only: onAdLoaded and the Unity ready callback do nothing. showPreloaded shows the ad
     * later through show() with deferredShow false, and isPreloaded reports whether it is loaded.
     */
    public static void preload(final String unitKey, final Activity activity, final String adKey_) {
        // Assigned before the try so the catch can still read "wastes".
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        try {
            hostActivity = activity;
            toastContext = activity;
            // Kept apart from showKey so that preload's callbacks count against the preloaded
            // placement, not the latest loadAndShow placement.
            preloadKey = adKey_;
            lastKey = adKey_;
            requestCount = requestCount + 1;
            if (adNetwork.equals(admobNetwork)) {
                // Replaces the reference to any earlier preloaded AdMob ad; isPreloaded and show
                // see only this one.
                admobPreloaded = new InterstitialAd(activity);
                admobPreloaded.setAdUnitId(unitKey);
                adRequest = new AdRequest.Builder().build();
                admobPreloaded.setAdListener(new AdListener() {
                    // Empty on purpose for preload: showing waits for showPreloaded, and
                    // isPreloaded asks isLoaded instead.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Logs under the "released" tag instead of standard output, unlike
                        // loadAndShow.
                        Log.e("released", i + errorSuffix);
                        if (prefs.getBoolean("wastes", false)) {
                            Toast.makeText(toastContext, i + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                        // Keyed by preloadKey as it is when the user leaves the app, not by the
                        // key this preload passed in.
                        String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + preloadKey;
                        long currentValue = prefs.getLong(keySuffix, 0);
                        editor.putLong(keySuffix, ++currentValue);
                        String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                        currentValue = prefs.getLong(networkKeySuffix, 0);
                        editor.putLong(networkKeySuffix, ++currentValue);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                admobPreloaded.loadAd(adRequest);
            } else if (adNetwork.equals(facebookNetwork)) {
                // preload's Facebook ad, separate from fbInterstitialAlt, so a loadAndShow call
                // never replaces it.
                fbInterstitial = new com.facebook.ads.InterstitialAd(activity, unitKey);

                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("released", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("wastes", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                        String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + preloadKey;
                        long currentValue = prefs.getLong(keySuffix, 0);
                        editor.putLong(keySuffix, ++currentValue);
                        String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                        currentValue = prefs.getLong(networkKeySuffix, 0);
                        editor.putLong(networkKeySuffix, ++currentValue);
                        editor.apply();
                        prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbInterstitial.loadAd();
            } else if (adNetwork.equals(unityNetwork)) {
                // Same "gameId#placement" format as loadAndShow. Here a key without exactly two
                // parts is dropped without any toast.
                String[] unityArray = unitKey.split("#");
                preloadGameId = "";
                preloadPlacement = "";
                if (unityArray.length == 2) {
                    preloadGameId = unityArray[0];
                    preloadPlacement = unityArray[1];
                    // An already ready placement skips initialize, and isPreloaded then reports
                    // true at once.
                    if (!UnityAds.isReady(preloadPlacement)) {
                        UnityAds.initialize(hostActivity, preloadGameId, new IUnityAdsListener() {
                            // Does nothing, so a ready placement stays unshown until
                            // showPreloaded.
                            @Override
                            public void onUnityAdsReady(String placementId) {

                            }

                            @Override
                            public void onUnityAdsStart(String placementId) {

                            }

                            @Override
                            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                                // Only COMPLETED and ERROR count toward "dryers"; SKIPPED does
                                // not.
                                if (result == UnityAds.FinishState.COMPLETED) {
                                    // update unity counts
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + preloadKey;
                                    long currentValue = prefs.getLong(keySuffix, 0);
                                    editor.putLong(keySuffix, ++currentValue);
                                    String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                                    currentValue = prefs.getLong(networkKeySuffix, 0);
                                    editor.putLong(networkKeySuffix, ++currentValue);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                                } else if (result == UnityAds.FinishState.ERROR) {
                                    // update unity counts
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String keySuffix = "dryers" + dateSuffix.replace(dateSeparator, blank) + preloadKey;
                                    long currentValue = prefs.getLong(keySuffix, 0);
                                    editor.putLong(keySuffix, ++currentValue);
                                    String networkKeySuffix = "dryers"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
                                    currentValue = prefs.getLong(networkKeySuffix, 0);
                                    editor.putLong(networkKeySuffix, ++currentValue);
                                    editor.apply();
                                    prefs = hostActivity.getSharedPreferences("brett", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                                System.out.println(message);
                                if (prefs.getBoolean("wastes", false)) {
                                    Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("wastes", false));
                    }
                }
            } else {
                // Reached only when adNetwork matches none of the three network names.
                if (prefs.getBoolean("wastes", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("brett", 0).getString("expanding", blank), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Writes to both standard output and the log, tag "released".
            System.out.println(e.getMessage());
            Log.e("released", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when a request has been made, the caller's activity class matches the one that made
     * it, and preload's ad (admobPreloaded, fbInterstitial or the Unity preloadPlacement) is
     * loaded. Activities are matched by class name, so two instances of one class pass.
     */
    public static boolean isPreloaded(Activity activity) {
        // Null until the first loadAndShow or preload, so without one this returns false.
        if (hostActivity == null) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        // Compares class names, not instances, so a recreated activity of the same class still
        // passes.
        if (!hostActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }

        try {
            // The count includes loadAndShow calls, yet the checks below only test preload's ads.
            if (requestCount == 0) {
                return false;
            }
            // Tests preload's ad only: admobPreloaded, fbInterstitial or preloadPlacement, never
            // the loadAndShow ones.
            if (adNetwork.equals(admobNetwork)) {
                if (admobPreloaded == null) {
                    return false;
                } else {
                    return admobPreloaded.isLoaded();
                }
            } else if (adNetwork.equals(facebookNetwork)) {
                if (fbInterstitial == null) {
                    return false;
                } else {
                    return fbInterstitial.isAdLoaded();
                }
            } else if (adNetwork.equals(unityNetwork)) {
                // If preload's key was malformed, preloadPlacement is "" here.
                return UnityAds.isReady(preloadPlacement);
            } else {
                if (prefs.getBoolean("wastes", false)) {
                    // Toasts with appContext, which is set only once showPreloaded has run.
                    Toast.makeText(appContext, prefs.getString("expanding", blank), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("released", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Shows preload's ad. It requires a prior loadAndShow or preload; otherwise hostActivity is
     * null and the call ends in the catch. Today's "moderation" counts are raised before the show
     * is attempted, even if no ad is loaded.
     */
    public static void showPreloaded(Activity activity, long delay, String placement) {
        // Assigned before the try so the catch can read "wastes".
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        // Set before anything can fail, so a later delayed onActivityResult shows preload's ad
        // even if this call returns early.
        deferredShow = false;
        try {
            currentActivity = activity;
            appContext = activity.getApplicationContext();
            // A show from a different activity class only toasts "madanapal" and returns; no
            // counter is raised.
            if (!hostActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
                if (prefs.getBoolean("wastes", false)) {
                    Toast.makeText(appContext, prefs.getString("madanapal", blank), Toast.LENGTH_LONG).show();
                }
                return;
            }

            shownPlacement = placement;

            // Raises both the per-placement and the per-"hoop" "moderation" counts. If both
            // strings are equal, the one key rises by one, because both reads see the value stored
            // before apply.
            SharedPreferences.Editor editor = prefs.edit();
            String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
            String keySuffix = "moderation" + dateSuffix.replace(dateSeparator, blank) + placement;
            long currentValue = prefs.getLong(keySuffix, 0);
            editor.putLong(keySuffix, ++currentValue);
            String networkKeySuffix = "moderation"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
            currentValue = prefs.getLong(networkKeySuffix, 0);
            editor.putLong(networkKeySuffix, ++currentValue);
            editor.apply();
            prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
            // A delay of 0 shows at once. Any other value, negative too, goes through the delay
            // activity.
            if (delay != 0) {
                // the ad is shown from onActivityResult once this activity returns
                Intent intent = new Intent(appContext, acura.class);
                // The delay and the "nonlinear" string are passed to the delay activity as extras
                // named "filling" and "nonlinear".
                intent.putExtra("filling", delay);
                intent.putExtra("nonlinear", prefs.getString("nonlinear", blank));
                // The host activity must pass its onActivityResult into Ads.onActivityResult, or
                // the delayed ad is never shown.
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                // show() checks for null but not for loaded, so an AdMob or Facebook ad that has
                // not loaded yet is still passed to its SDK's show.
                show();
            }
        } catch (Exception e) {
            Log.e("released", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows loadAndShow's ad; deferredShow true makes show() pick admobInterstitial,
     * fbInterstitialAlt or unityPlacement. Called from the AdMob load callback, it counts one
     * "moderation" request per loaded ad.
     */
    public static void showLoaded(Activity activity, long delay, String placement) {
        // Has no activity-class check, unlike showPreloaded.
        prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
        // Set before the try so a later delayed onActivityResult shows loadAndShow's ad.
        deferredShow = true;
        try {
            shownPlacement = placement;

            SharedPreferences.Editor editor = prefs.edit();
            String dateSuffix = new java.sql.Date(System.currentTimeMillis()).toString();
            String keySuffix = "moderation" + dateSuffix.replace(dateSeparator, blank) + placement;
            long currentValue = prefs.getLong(keySuffix, 0);
            editor.putLong(keySuffix, ++currentValue);
            String networkKeySuffix = "moderation"+ dateSuffix.replace(dateSeparator, blank) + prefs.getString("hoop", blank);
            currentValue = prefs.getLong(networkKeySuffix, 0);
            editor.putLong(networkKeySuffix, ++currentValue);
            editor.apply();
            prefs = activity.getSharedPreferences("brett", Context.MODE_PRIVATE);
            // A delay of 0 shows at once. Any other value goes through the delay activity started
            // from hostActivity.
            if (delay != 0) {
                // Copies "prison" into "purposes" before the delay activity starts; show later
                // overwrites it with "medley" just before the show.
                prefs.edit().putString("purposes", prefs.getString("prison", blank)).apply();
                // the ad is shown from onActivityResult once this activity returns
                Intent intent = new Intent(toastContext, acura.class);
                intent.putExtra("filling", delay);
                intent.putExtra("nonlinear", prefs.getString("nonlinear", blank));
                // Starts from hostActivity rather than the activity argument, so the result comes
                // back to the latest loadAndShow or preload caller.
                hostActivity.startActivityForResult(intent, requestCode);
            } else {
                show();
            }
        } catch (Exception e) {
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * AdMob references are set to null, Facebook ads are destroyed, and Unity needs nothing.
     * Without a network set, it does nothing.
     */
    public static void release(Activity activity) {
        try {
            if (adNetwork != null) {
                // For AdMob, dropping the references also stops loadAndShow's pending load
                // callback from showing.
                if (adNetwork.equals(admobNetwork)) {
                    if (admobPreloaded != null) {
                        admobPreloaded = null;
                    }
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                } else if (adNetwork.equals(facebookNetwork)) {
                    // destroy is called, but both Facebook fields keep their references
                    // afterwards.
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                    if (fbInterstitialAlt != null) {
                        fbInterstitialAlt.destroy();
                    }
                } else if (!adNetwork.equals(unityNetwork) && prefs.getBoolean("wastes", false)) {
                    Toast.makeText(activity, prefs.getString("expanding", blank), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("released", e.getMessage());
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // delayed show
    static void onActivityResult(final int requestCode_, final int resultCode, final Intent data) {
        // Shows only for the request code read in init and RESULT_OK; a cancelled or foreign
        // result skips the ad.
        if (requestCode_ == requestCode && resultCode == Activity.RESULT_OK) {
            // show() reads deferredShow at this moment, so the latest showLoaded or showPreloaded
            // call decides the ad, not the one that started the delay activity.
            show();
        }
    }

    /**
     * Shows whichever ad deferredShow selects: loadAndShow's when it is true, preload's when it is
     * false. "purposes" is set from "medley" right before each show. The Unity branch calls show
     * without checking readiness.
     */
    static void show() {
        // Uses the shared prefs handle as the last call left it; since every handle names "brett",
        // the values read are the same.
        try {
            // Read once and written to "purposes" just before each show. For an AdMob or Facebook
            // ad that is still null, "purposes" keeps its old value.
            String purpose = prefs.getString("medley", blank);
            if (adNetwork.equals(admobNetwork)) {
                // true after showLoaded, false after showPreloaded; the initial false selects
                // preload's ad.
                if (deferredShow) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("purposes", purpose).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobPreloaded != null) {
                        prefs.edit().putString("purposes", purpose).apply();
                        admobPreloaded.show();
                    }
                }
            } else if (adNetwork.equals(facebookNetwork)) {
                if (deferredShow) {
                    if (fbInterstitialAlt != null) {
                        prefs.edit().putString("purposes", purpose).apply();
                        fbInterstitialAlt.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("purposes", purpose).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (adNetwork.equals(unityNetwork)) {
                // Shows from hostActivity with no isReady check; the Unity SDK handles a placement
                // that is not ready or is empty.
                if (deferredShow) {
                    prefs.edit().putString("purposes", purpose).apply();
                    UnityAds.show(hostActivity, unityPlacement);
                } else {
                    prefs.edit().putString("purposes", purpose).apply();
                    UnityAds.show(hostActivity, preloadPlacement);
                }
            } else {
                if (prefs.getBoolean("wastes", false)) {
                    Toast.makeText(appContext, prefs.getString("expanding", blank), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("released", e.getMessage());
            if (prefs.getBoolean("wastes", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
