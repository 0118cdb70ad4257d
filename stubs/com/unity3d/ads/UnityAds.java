// Stand-in for the Unity Ads client, which is not rebuilt: no network and no ad content. Placements
// asked about with isReady become ready after initialize; show() logs a ready placement.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> asked = new LinkedHashSet<>();
    private static final Set<String> ready = new LinkedHashSet<>();

    /**
     * gameId and testMode are ignored, unlike Unity Ads, which loads that game's placements and
     * serves test ads in test mode.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        listeners.add(listener);
        post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : asked) {
                    if (ready.add(placementId)) {
                        for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                            l.onUnityAdsReady(placementId);
                        }
                    }
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        // Only placements asked here before initialize's posted task runs become ready; Unity Ads
        // needs no such call.
        asked.add(placementId);
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean shown = ready.contains(placementId);
                for (IUnityAdsListener l : new ArrayList<>(listeners)) {
                    if (shown) {
                        l.onUnityAdsStart(placementId);
                    }
                    l.onUnityAdsFinish(placementId, shown ? FinishState.COMPLETED : FinishState.ERROR);
                }
                if (shown) {
                    Log.i("UnityAds", "show " + placementId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
