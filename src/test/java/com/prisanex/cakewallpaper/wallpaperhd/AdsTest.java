/*
 * Drives WallpaperActivity under Robolectric with a remote node written through App, and checks
 * when Ads shows an ad. It reads the log lines that the ad clients write and the per-day counters
 * in the brett preferences. Each test writes a node and launches. A scroll slot with a delay goes
 * through the acura screen and then back through onActivityResult.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String LAUNCH_AD = "5,0,5,0,1,101,admob,unit-a";
    static final String SCROLL_AD = "5,0,5,0,1,101,admob,unit-b";
    /**
     * The local day as eight digits, which the per-day counter keys carry just before the slot
     * name.
     */
    static final String TODAY = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");

    /**
     * Each shown ad adds one line under its network's tag, so the number of lines is the number of
     * shows.
     */
    static int shown(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    /** Scrolls through the gallery, one selection at a time. */
    static void scroll(WallpaperActivity activity, int selections) {
        Gallery gallery = activity.findViewById(R.id.harkrishna);
        // Selections run 1, 2, 0, 1 and so on, so each step changes which of the three thumbnails
        // is selected, and settling after each step lets a selection be handled before the next
        // one.
        for (int i = 1; i <= selections; i++) {
            gallery.setSelection(i % 3);
            App.settle();
        }
    }

    static WallpaperActivity start(ConfigNode node) {
        App.playServices();
        App.node(node);
        return App.launch();
    }

    @Test
    public void adsShowAtStartOnScrollAndAfterTheDelayScreen() {
        // The scroll slot's delay of 1500 sends the scroll ad through the delay screen instead of
        // showing it at once.
        WallpaperActivity activity = start(App.ads(LAUNCH_AD, "5,1500,5,0,1,101,admob,unit-b"));
        assertEquals("show unit-a", ShadowLog.getLogsForTag("AdMob").get(0).msg);
        assertEquals(1, Ads.showsToday(activity, "launch"));
        assertEquals(1, App.prefs().getLong("moderation" + TODAY + "total", 0));

        scroll(activity, 10);
        assertEquals(1, Ads.showsToday(activity, "browse"));
        Intent delay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, shown("AdMob"));
        long opened = SystemClock.uptimeMillis();
        Activity screen = Robolectric.buildActivity(acura.class, delay).setup().get();
        assertEquals("Loading ad...", ((TextView) screen.findViewById(R.id.nonlinear)).getText().toString());
        // The looper clock stops one millisecond short of the 1500 ms delay counted from opened,
        // so the screen must still be open; the next 100 ms take it past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 1499 - SystemClock.uptimeMillis()));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // only RESULT_OK for the ad's own request code shows it
        shadowOf(activity).receiveResult(delay, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(8, Activity.RESULT_OK, null);
        assertEquals(1, shown("AdMob"));
        shadowOf(activity).receiveResult(delay, Activity.RESULT_OK, null);
        assertEquals("show unit-b", ShadowLog.getLogsForTag("AdMob").get(1).msg);
    }

    @Test
    public void facebookAndUnityShowAtStartAndOnScroll() {
        WallpaperActivity activity = start(App.ads("5,0,5,0,1,101,facebook,fb-a", "5,0,5,0,1,101,facebook,fb-b"));
        assertEquals(1, shown("FacebookAds"));
        scroll(activity, 10);
        assertEquals("show fb-b", ShadowLog.getLogsForTag("FacebookAds").get(1).msg);

        ConfigNode unity = App.ads("5,0,5,0,1,101,unity,game#video", "5,0,5,0,1,101,unity,game#video");
        // The first start already stored threshold 101 locally, so a new threshold is needed for
        // this node's unity config to replace the facebook one.
        unity.yadukumara = 102;
        activity = start(unity);
        assertEquals(1, shown("UnityAds"));
        scroll(activity, 10);
        assertEquals(2, shown("UnityAds"));
    }

    @Test
    public void aUnityAdStillInitializingShowsAfterTheReadinessCheck() {
        WallpaperActivity activity = start(App.ads("", ""));
        Ads.setNetwork("unity");
        // Unit game#starting is logged as show starting, so the text after # is what gets shown;
        // here the show follows the Ads.isPreloaded call and a settle.
        Ads.loadAndShow("game#starting", activity, 0L, "launch");
        Ads.isPreloaded(activity);
        App.settle();
        assertEquals("show starting", ShadowLog.getLogsForTag("UnityAds").get(0).msg);
    }

    @Test
    public void isDuePacesByOffsetFrequencyAndLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        StringBuilder calls = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Traced, calls 3 and 6 are due: the first call after the offset of 2, then every
            // third call.
            calls.append(Ads.isDue(activity, "k", 2L, 3L, 5L) ? 'T' : 'F');
        }
        assertEquals("FFTFFTF", calls.toString());
        // With 5 stored under swarovskik, the second call after the write is not due.
        App.prefs().edit().putLong("swarovskik", 5).commit();
        Ads.isDue(activity, "k", 2L, 3L, 5L);
        assertFalse(Ads.isDue(activity, "k", 2L, 3L, 5L));
    }

    @Test
    public void dailyLimitsAndTheLaunchRollStopTheAds() {
        // Three starts, each blocked in a different way: a launch show count of 5 for today, a
        // count of 5 under today's dryers key, and an about of 0. Clearing the preferences between
        // the starts keeps one cause from carrying into the next.
        App.prefs().edit().putLong("moderation" + TODAY + "launch", 5).commit();
        start(App.ads(LAUNCH_AD, SCROLL_AD));
        App.prefs().edit().clear().putLong("dryers" + TODAY + "launch", 5).commit();
        start(App.ads(LAUNCH_AD, SCROLL_AD));
        App.prefs().edit().clear().commit();
        ConfigNode off = App.ads(LAUNCH_AD, SCROLL_AD);
        off.laserjet.about = 0;
        start(off);
        // dushyanta set to false records that the launch roll turned the ads off.
        assertFalse(App.prefs().getBoolean("dushyanta", true));
        assertEquals(0, shown("AdMob"));
    }

    @Test
    public void aTesterSeesErrorsAndNoAds() {
        ConfigNode tester = App.ads(LAUNCH_AD, SCROLL_AD);
        tester.laserjet.novice = "tester";
        start(tester);
        // A node whose novice is tester sets wastes and shows no ad.
        assertTrue(App.prefs().getBoolean("wastes", false));
        assertEquals(0, shown("AdMob"));
    }

    @Test
    public void anEmptyLineOrAnUnknownNetworkShowsNothing() {
        WallpaperActivity activity = start(App.ads("", "5,0,5,0,1,101,other,unit-b"));
        scroll(activity, 10);
        assertEquals(0, shown("AdMob") + shown("FacebookAds") + shown("UnityAds"));
    }

    @Test
    public void onlyTheScreenThatAskedMayShowThePreloadedAd() {
        WallpaperActivity activity = start(App.ads("", SCROLL_AD));
        // The preload answers only the activity that started it; an obituaries screen that was
        // never created gets false.
        assertTrue(Ads.isPreloaded(activity));
        assertFalse(Ads.isPreloaded(Robolectric.buildActivity(obituaries.class).get()));
    }
}
