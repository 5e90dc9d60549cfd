package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point. No ad network is reachable from these machines, so
 * there is nothing to initialize.
 */
public class MobileAds {
    /**
     * Does nothing here; the real call initializes the SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
