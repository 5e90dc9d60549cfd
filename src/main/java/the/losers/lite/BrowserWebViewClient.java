/*
 * Reacts to page navigation in the WebView by retheming the activity for whichever of four sites
 * the URL belongs to. On page start it stores the URL through saveUrl and updates the drawer
 * header icon, the checked item, the progress color and the banner visibility. It also schedules
 * the pull-to-refresh spinner to stop. On page finish it tints the two arrow buttons, then colors
 * the status bar and drawer gradient from a pixel of the rendered page. Link clicks load in the
 * same WebView.
 */
package the.losers.lite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

class BrowserWebViewClient extends WebViewClient {
    final SocialApps activity;

    BrowserWebViewClient(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Every page start overwrites the saved URL, so the last page started, not the last one
        // finished, decides which site the first onResume reloads.
        activity.saveUrl(url);
        // Show Ad View Again
        activity.adView.setVisibility(View.VISIBLE);

        // The substring checks run in order. A URL that matches none leaves the header, the
        // checked item and the progress color as they were. The banner was just made visible and
        // is hidden only for youtube.com.
        if (url.toLowerCase().contains("facebook.com")) {
            ((ImageView) activity.navigationView.getHeaderView(0).findViewById(R.id.iv_nav)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fb));
            activity.navigationView.setCheckedItem(R.id.nav_fb);
            activity.setProgressColor("#355388");
        } else if (url.toLowerCase().contains("instagram.com")) {
            ((ImageView) activity.navigationView.getHeaderView(0).findViewById(R.id.iv_nav)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_insta));
            activity.navigationView.setCheckedItem(R.id.nav_insta);
            activity.setProgressColor("#FF697B");
        } else if (url.toLowerCase().contains("twitter.com")) {
            ((ImageView) activity.navigationView.getHeaderView(0).findViewById(R.id.iv_nav)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_twit));
            activity.navigationView.setCheckedItem(R.id.nav_twitter);
            activity.setProgressColor("#00aced");
        } else if (url.toLowerCase().contains("youtube.com")) {
            activity.adView.setVisibility(View.GONE);
            ((ImageView) activity.navigationView.getHeaderView(0).findViewById(R.id.iv_nav)).setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_yt));
            activity.navigationView.setCheckedItem(R.id.nav_yt);
            activity.setProgressColor("#D52528");
        }
        // The spinner is stopped 500 ms after every page start, whether or not the page has
        // finished.
        activity.swipeRefresh.postDelayed(new RefreshStopTask(this), 500);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that URLUtil.isNetworkUrl accepts and that do not start with "intent" are
        // loaded into this same view. Since true is returned for every URL, WebView never loads
        // one on its own, so other URLs open nowhere.
        if (!(url.startsWith("intent") || !URLUtil.isNetworkUrl(url))) {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Any exception here is swallowed and the remaining steps are skipped. Causes include a
        // null URL, a null drawing cache, or a nav background that is not a GradientDrawable.
        try {
            if (view.getUrl().contains("facebook.com")) {
                activity.arrowUp.setColorFilter(Color.parseColor("#355388"), android.graphics.PorterDuff.Mode.SRC_IN);
                activity.arrowRight.setColorFilter(Color.parseColor("#355388"), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (view.getUrl().contains("instagram.com")) {
                activity.arrowUp.setColorFilter(Color.parseColor("#FF697B"), android.graphics.PorterDuff.Mode.SRC_IN);
                activity.arrowRight.setColorFilter(Color.parseColor("#FF697B"), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (view.getUrl().contains("twitter.com")) {
                activity.arrowUp.setColorFilter(Color.parseColor("#00aced"), android.graphics.PorterDuff.Mode.SRC_IN);
                activity.arrowRight.setColorFilter(Color.parseColor("#00aced"), android.graphics.PorterDuff.Mode.SRC_IN);
            } else if (view.getUrl().contains("youtube.com")) {
                activity.arrowUp.setColorFilter(Color.parseColor("#D52528"), android.graphics.PorterDuff.Mode.SRC_IN);
                activity.arrowRight.setColorFilter(Color.parseColor("#D52528"), android.graphics.PorterDuff.Mode.SRC_IN);
            }

            // The drawing cache is switched on only long enough to sample the pixel at the
            // top-right corner (x = width − 1, y = 0), then off again.
            activity.webView.setDrawingCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The status bar gets that pixel at 80 percent brightness, so a channel of 200
                // becomes 160.
                window.setStatusBarColor(activity.darkenColor(activity.webView.getDrawingCache().getPixel(activity.webView.getWidth() - 1, 0), .80f));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The same pixel feeds the drawer header gradient.
                activity.applyNavGradient(activity.webView.getDrawingCache().getPixel(activity.webView.getWidth() - 1, 0));
            }
            activity.webView.setDrawingCacheEnabled(false);
        } catch (Exception ignored) {
        }
    }
}
