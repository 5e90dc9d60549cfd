/*
 * Hides the load progress bar on every touch of the WebView. The visibility check then reads GONE,
 * so false is returned and the WebView still handles the touch.
 */
package the.losers.lite;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final SocialApps activity;

    TouchDismissListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.progressBar.setVisibility(View.GONE);
        return activity.progressBar.getVisibility() == View.VISIBLE;
    }
}
