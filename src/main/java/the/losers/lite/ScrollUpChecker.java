/*
 * Lets pull-to-refresh start only when the WebView sits at its top: any scrollY above 0 reports
 * that the child can scroll up.
 */
package the.losers.lite;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

class ScrollUpChecker implements SwipeRefreshLayout.OnChildScrollUpCallback {
    final SocialApps activity;

    ScrollUpChecker(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return activity.webView.getScrollY() > 0;
    }
}
