package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: the callbacks that the app overrides, each empty.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
