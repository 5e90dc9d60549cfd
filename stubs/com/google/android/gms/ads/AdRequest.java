package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request. It carries nothing, since no ad network is reachable.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
