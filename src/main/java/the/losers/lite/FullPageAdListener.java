package the.losers.lite;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Interstitial listener. It requests another ad after onAdClosed and after each failed load, so
 * one is loading for the next display.
 */
class FullPageAdListener extends AdListener {

    final SocialApps activity;

    FullPageAdListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
