/*
 * Robolectric tests that each start a fresh SocialApps through create, start and resume. Each test
 * takes the WebViewClient, WebChromeClient and DownloadListener that the activity set on its
 * WebView and calls their callbacks directly, as the WebView would. Effects are read from the
 * activity's fields and views, its preferences, the shadows of system services and the toast
 * record. The file-chooser test swaps WebViewFactory's static provider by reflection and sets it
 * back to null afterwards.
 */
package the.losers.lite;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WebView's jobs, through the clients and listeners that SocialApps sets on it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserClientsTest {

    /**
     * JUnit builds a new test instance per test method, so every test gets its own activity. The
     * two clients are read after setup, so they are the ones the activity installed.
     */
    private final SocialApps activity = Robolectric.buildActivity(SocialApps.class).setup().get();
    private final WebViewClient client = shadowOf(activity.webView).getWebViewClient();
    private final WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();

    /**
     * Records the last array that the activity passes back and how many times it was called. This
     * lets a test check that a pick is delivered exactly once.
     */
    private static class Answer implements ValueCallback<Uri[]> {
        Uri[] value;
        int calls;

        @Override
        public void onReceiveValue(Uri[] uris) {
            value = uris;
            calls++;
        }
    }

    /**
     * Fixed parameters for a single open of any file type. createIntent gives the GET_CONTENT
     * intent that the activity starts.
     */
    private static class ChooserParams extends WebChromeClient.FileChooserParams {
        @Override
        public int getMode() {
            return MODE_OPEN;
        }

        @Override
        public String[] getAcceptTypes() {
            return new String[]{"*/*"};
        }

        @Override
        public boolean isCaptureEnabled() {
            return false;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public String getFilenameHint() {
            return null;
        }

        @Override
        public Intent createIntent() {
            return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        }
    }

    private int checkedItem() {
        return activity.navigationView.getCheckedItem().getItemId();
    }

    /**
     * Returns the resource id that the header image was created from, so tests compare ids instead
     * of drawable objects.
     */
    private int navLogo() {
        ImageView logo = (ImageView) activity.findViewById(R.id.iv_nav);
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageStartSavesUrlFollowsSiteHidesBannerOnYouTubeAndStopsSpinner() {
        // Set beforehand so the test can watch the spinner being turned off.
        activity.swipeRefresh.setRefreshing(true);

        client.onPageStarted(activity.webView, "https://m.youtube.com/watch?v=1", null);

        assertEquals("https://m.youtube.com/watch?v=1",
                activity.getSharedPreferences("STATE", 0).getString("URL", null));
        assertEquals(R.drawable.ic_yt, navLogo());
        assertEquals(R.id.nav_yt, checkedItem());
        // A youtube.com URL picks the YouTube logo and menu item and also hides the banner ad.
        assertEquals(View.GONE, activity.adView.getVisibility());
        // The spinner is stopped on a delay. It is still on at 499 ms and off after one more
        // millisecond, so the delay is 500 ms.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(activity.swipeRefresh.isRefreshing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(activity.swipeRefresh.isRefreshing());
    }

    @Test
    public void pageStartMatchesFirstSiteInOrderIgnoringCase() {
        // This URL contains both facebook.com and youtube.com, and the host is in upper case.
        // Facebook wins, so sites are checked in a fixed order, the first match counts, and case
        // is ignored.
        client.onPageStarted(activity.webView, "HTTPS://WWW.FACEBOOK.COM/?next=youtube.com", null);

        assertEquals(R.drawable.ic_fb, navLogo());
        assertEquals(R.id.nav_fb, checkedItem());
        // Outside YouTube the banner stays visible.
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageFinishColorsArrowsStatusBarAndDrawerHeaderFromPage() {
        activity.webView.loadUrl("https://www.instagram.com");
        activity.webView.setBackground(new ColorDrawable(Color.rgb(200, 100, 50)));
        // Robolectric's WebView has no provider to give it a frame.
        activity.webView.setRight(100);
        // With NATIVE graphics and a 100 by 100 frame, the background rgb(200, 100, 50) is really
        // drawn. The derived colors below are computed from it.
        activity.webView.setBottom(100);

        client.onPageFinished(activity.webView, "https://www.instagram.com");

        PorterDuffColorFilter look =
                new PorterDuffColorFilter(Color.parseColor("#FF697B"), PorterDuff.Mode.SRC_IN);
        // The arrows take the site's own color, found by the loaded instagram URL, and not the
        // page color.
        assertEquals(look, activity.arrowUp.getColorFilter());
        assertEquals(look, activity.arrowRight.getColorFilter());
        // The status bar is the page color scaled by 0.8: 200, 100, 50 becomes 160, 80, 40.
        assertEquals(Color.rgb(160, 80, 40), activity.getWindow().getStatusBarColor());
        GradientDrawable header =
                (GradientDrawable) activity.findViewById(R.id.ll_nav).getBackground();
        // The header gradient uses factors 0.5, 0.7 and 0.9 of the same color. Red, for example,
        // goes 100, 140, 180.
        assertArrayEquals(new int[]{Color.rgb(100, 50, 25), Color.rgb(140, 70, 35),
                Color.rgb(180, 90, 45)}, header.getColors());
    }

    @Test
    public void linksLoadOnlyNetworkUrlsThatAreNotIntents() {
        // true means the client handled the link itself. An https link is loaded into the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.org/a"));
        assertEquals("https://example.org/a", shadowOf(activity.webView).getLastLoadedUrl());

        // intent: and mailto: links are also reported as handled, but nothing is loaded: the last
        // loaded URL stays example.org.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "intent://scan#Intent;end"));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:someone@example.org"));
        assertEquals("https://example.org/a", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void progressBarShowsWhileLoadingAndHidesAtEndOrOnTouch() {
        // A progress of 40 shows the bar with that value.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());

        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN on the page is enough to hide the bar in the middle of a load. The
        // next progress event shows it again, and 100 hides it.
        activity.webView.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        chrome.onProgressChanged(activity.webView, 60);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void receivedIconShowsPageTitle() {
        // The icon passed is null. Only the WebView's title is used, and it is copied into the
        // toolbar title.
        chrome.onReceivedIcon(activity.webView, null);

        assertEquals(activity.webView.getTitle(),
                ((TextView) activity.findViewById(R.id.tv_app_title)).getText().toString());
    }

    @Test
    public void fullscreenVideoCoversWindowAndIsUndoneOnHide() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Saved so the test can check that the same flags come back after the hide.
        int uiVisibility = decor.getSystemUiVisibility();
        View video = new FrameLayout(activity);
        final boolean[] hidden = {false};

        // The video view is attached directly to the window's decor view, on top of everything,
        // and the window is set to full screen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        assertEquals(3846, decor.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Hiding detaches the view, calls the page's callback, and restores both the saved system
        // UI flags and the non-fullscreen window.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(uiVisibility, decor.getSystemUiVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void secondFullscreenShowHidesTheFirstAndDropsTheNew() {
        View first = new FrameLayout(activity);
        View second = new FrameLayout(activity);

        chrome.onShowCustomView(first, 0, () -> { });
        assertSame(activity.getWindow().getDecorView(), first.getParent());
        // A second show while one is up ends the first view and does not attach the second,
        // leaving customView null.
        chrome.onShowCustomView(second, 0, () -> { });

        assertNull(first.getParent());
        assertNull(second.getParent());
        assertNull(activity.customView);
    }

    @Test
    public void fileChooserOpensWithCode100AndPickGoesBackOnce() {
        Answer answer = new Answer();
        Uri picked = Uri.parse("content://media/external/file/7");
        // Robolectric has no WebView provider: stand in for the parsing of the chooser's result.
        Object statics = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK
                        ? new Uri[]{((Intent) args[1]).getData()} : null);
        // FileChooserParams.parseResult goes through the provider's statics. Every call on this
        // provider returns the statics proxy, which gives a one-element array of the intent's data
        // for RESULT_OK and null otherwise.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance",
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{WebViewFactoryProvider.class},
                        (proxy, method, args) -> statics));

        assertTrue(chrome.onShowFileChooser(activity.webView, answer, new ChooserParams()));
        // The chooser is started for a result with request code 100.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A result with any other request code is ignored, and the callback is not called.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(0, answer.calls);
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        // The repeated result is dropped because the callback was cleared after the first one, so
        // calls stays at 1.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        // Reset before the asserts, so a failed assert does not leave the proxy in place for later
        // tests.
        ReflectionHelpers.setStaticField(WebViewFactory.class, "sProviderInstance", null);

        assertEquals(1, answer.calls);
        assertArrayEquals(new Uri[]{picked}, answer.value);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void fileChooserWithNoAppShowsToastAndForgetsCallback() {
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as GET_CONTENT does here.
        shadowOf(activity.getApplication()).checkActivities(true);
        Answer earlier = new Answer();
        // A callback still pending from before is answered once before the new chooser is tried,
        // so that page is not left waiting.
        activity.filePathCallback = earlier;

        // false tells the WebView that no chooser opened, and the new callback is not kept.
        assertFalse(chrome.onShowFileChooser(activity.webView, new Answer(), new ChooserParams()));

        assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast());
        assertEquals(1, earlier.calls);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void downloadIsEnqueuedIntoPublicDownloadsWithCookiesAndAgent() {
        // The cookie is set for the host and read back by the full download URL.
        CookieManager.getInstance().setCookie("https://example.org", "session=abc");
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(
                "https://example.org/files/report.pdf", "TestAgent",
                "attachment; filename=report.pdf", "application/pdf", 1234);

        DownloadManager downloads =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The file name report.pdf comes from Content-Disposition and lands in the public
        // Downloads folder.
        assertEquals(Uri.fromFile(new java.io.File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "report.pdf")), shadowOf(request).getDestination());
        assertEquals("application/pdf", shadowOf(request).getMimeType());
        assertTrue(shadowOf(request).getRequestHeaders().contains(
                new Pair<>("User-Agent", "TestAgent")));
        assertTrue(shadowOf(request).getRequestHeaders().contains(
                new Pair<>("cookie", "session=abc")));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }
}
