/*
 * Reloads the current WebView page when the user pulls to refresh; RefreshStopTask later clears
 * the spinner.
 */
package the.losers.lite;

import android.support.v4.widget.SwipeRefreshLayout;

class PageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SocialApps activity;

    PageRefreshListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
