package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: an empty view that a layout can hold. No ad network is
 * reachable, so a request is only logged, no ad ever loads and no listener is called (the app
 * asks again on every failure, so a failure callback would loop).
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the real AdView fetches an ad and calls its listener.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "loadAd: no ad network here");
    }

    public void setAdListener(AdListener adListener) {
    }
}
