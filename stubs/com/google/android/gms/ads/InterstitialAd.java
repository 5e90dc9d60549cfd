package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's full-page ad. No ad network is reachable, so a request is only
 * logged, no ad ever loads, no listener is called, and show() with nothing loaded shows nothing.
 */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "loadAd " + adUnitId + ": no ad network here");
    }

    /**
     * Ignored here; the real InterstitialAd keeps the listener for its callbacks.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void show() {
        Log.i("InterstitialAd", "show: no ad loaded, nothing shown");
    }
}
