/*
 * Click handler for the up arrow image; scrolls the WebView back to its top-left corner.
 */
package the.losers.lite;

import android.view.View;

class ScrollTopClickListener implements View.OnClickListener {
    final SocialApps activity;

    ScrollTopClickListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onClick(View view) {
        activity.webView.scrollTo(0, 0);
    }
}
