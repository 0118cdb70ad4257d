package com.prisanex.cakewallpaper.wallpaperhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The one setup helper of the tests and the start: the device, the server's node, a launch. */
class App {
    static PausedExecutorService tasks;

    static void playServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Writes the remote node as an admin would; null empties it. */
    static void node(ConfigNode value) {
        FirebaseDatabase.getInstance().getReference("config/cakewallpaper").setValue(value);
    }

    static ConfigNode ads(String line21, String line22) {
        ConfigNode node = new ConfigNode();
        node.yadukumara = 101;
        node.laserjet = new AdConfig();
        node.laserjet.about = 100;
        node.laserjet.hakesh = 10;
        node.laserjet.novice = "user";
        node.laserjet.darshan21 = line21;
        node.laserjet.darshan22 = line22;
        return node;
    }

    /** Launches WallpaperActivity as the launcher does and lets the screen settle. */
    static WallpaperActivity launch() {
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("brett", 0);
    }
}
