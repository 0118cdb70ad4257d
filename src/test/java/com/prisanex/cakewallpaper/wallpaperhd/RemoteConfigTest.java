/*
 * Checks how a launch chooses between the remote node and the local copy, which is stored as hart
 * with its threshold as lease. It covers seeding an empty node, replacing the copy on a new
 * threshold, and keeping it on threshold 999 or when Play services or the network are missing.
 * Each test writes the node with App.node, launches, then reads the node back and parses hart.
 */
package com.prisanex.cakewallpaper.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    static ConfigNode read() {
        // A one-slot array carries the snapshot out of the anonymous listener; it stays null if no
        // value arrives.
        final ConfigNode[] node = new ConfigNode[1];
        FirebaseDatabase.getInstance().getReference("config/cakewallpaper").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                node[0] = snapshot.getValue(ConfigNode.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the single-value callback before the result is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return node[0];
    }

    static AdConfig hart() {
        // Under Gson an empty or missing hart string parses to null.
        return new Gson().fromJson(App.prefs().getString("hart", ""), AdConfig.class);
    }

    static ConfigNode node(long threshold, long about) {
        ConfigNode node = App.ads("", "");
        node.yadukumara = threshold;
        node.laserjet.about = about;
        return node;
    }

    @Test
    public void firstStartSeedsTheNodeAndANewThresholdReplacesTheConfig() {
        // An empty node makes the first launch seed it with threshold 100 and the default config,
        // which is also written to hart.
        App.node(null);
        App.playServices();
        App.launch();
        ConfigNode seeded = read();
        assertEquals(100, seeded.yadukumara);
        assertEquals(100, seeded.laserjet.about);
        assertEquals(20, seeded.laserjet.inst);
        assertEquals("user", seeded.laserjet.novice);
        assertEquals(new Gson().toJson(seeded.laserjet), App.prefs().getString("hart", ""));

        // Threshold 150 differs from the stored 100, so this config with about 0 replaces the
        // local copy.
        App.node(node(150, 0));
        App.launch();
        assertEquals(150, App.prefs().getLong("lease", 0));
        assertEquals(0, hart().about);
        // applied: a roll above about 0 turns the ads off for this launch
        assertFalse(App.prefs().getBoolean("dushyanta", true));

        // the same threshold, above the small boxed-Long range, keeps the local copy
        App.node(node(150, 100));
        App.launch();
        assertEquals(0, hart().about);
    }

    @Test
    public void localConfigAppliesWhenTheNodeSays999OrTheServerIsOutOfReach() {
        AdConfig local = node(100, 0).laserjet;
        App.prefs().edit().putString("hart", new Gson().toJson(local)).putLong("lease", 100).commit();
        App.playServices();
        // Under threshold 999 the node's about of 100 is ignored: the local about of 0 stays and
        // turns the ads off.
        App.node(node(999, 100));
        App.launch();
        assertEquals(0, hart().about);
        assertFalse(App.prefs().getBoolean("dushyanta", true));

        App.node(node(150, 100));
        // Without Play services the launch also keeps the local copy.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        App.launch();
        assertEquals(0, hart().about);
        assertFalse(App.prefs().getBoolean("dushyanta", true));

        App.playServices();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the local copy still applies, the node still holds 150, and lease
        // stays at 100.
        shadowOf(network).setActiveNetworkInfo(null);
        App.launch();
        assertEquals(0, hart().about);
        assertFalse(App.prefs().getBoolean("dushyanta", true));
        assertEquals(150, read().yadukumara);
        assertEquals(100, App.prefs().getLong("lease", 0));
    }
}
