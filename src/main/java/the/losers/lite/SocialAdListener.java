/*
 * Banner listener: each failed load requests a new banner at once, so retries continue until one
 * loads. onAdLoaded only defers to the superclass.
 */
package the.losers.lite;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class SocialAdListener extends AdListener {

    final SocialApps activity;

    SocialAdListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
