/*
 * Robolectric tests that each start a new SocialApps through setup and drive it as a user or the
 * system would: drawer items, back presses, the guide tap, pause and resume, a new push token, and
 * ad callbacks. Results are read from the WebView shadow's loaded URLs and call counts, started
 * intents, toasts, preferences, and the log lines that the ad and messaging classes on the test
 * classpath write for each request. Preferences written by one start carry over to a second start
 * in the same test.
 */
package the.losers.lite;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import the.losers.lite.FirebaseNoti.service.TokenService;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity's jobs: start, drawer, back, guide, resume, push registration, ads, menu. */
@RunWith(RobolectricTestRunner.class)
public class SocialAppsTest {

    private static SocialApps start() {
        return Robolectric.buildActivity(SocialApps.class).setup().get();
    }

    private static String lastUrl(SocialApps activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /**
     * The ad and messaging classes here only log, so counting a tag's messages counts requests.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static boolean drawerOpen(SocialApps activity) {
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** DrawerLayout animates only while drawn: advance and draw until the drawer settles. */
    private static void settle(SocialApps activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the decor must already be laid out by
        // setup; a zero width would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms of animation, enough for the drawer to finish
        // opening or closing.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    private static void select(SocialApps activity, int id) {
        // Runs the item's action as a tap in the drawer does, which reaches the navigation view's
        // item listener.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void startLoadsFacebookWithGuideAndAsksForStorage() {
        SocialApps activity = start();

        // With no saved URL, start loads the Facebook home page.
        assertEquals("https://www.facebook.com", lastUrl(activity));
        assertEquals("Facebook", activity.getTitle().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon()
                instanceof DrawerArrowDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_guide).getVisibility());
        // Both storage permissions are asked for at start, write first.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Start makes exactly one banner request and one full-page request.
        assertEquals(1, logs("AdView").size());
        assertEquals(1, logs("InterstitialAd").size());
    }

    @Test
    public void drawerSiteLoadsItsHomeTakesItsLookAndCloses() {
        SocialApps activity = start();
        // Opened without animation, so settle only has to wait for the close that the selection
        // triggers.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);

        select(activity, R.id.nav_insta);
        settle(activity);

        assertEquals("https://www.instagram.com", lastUrl(activity));
        ImageView logo = (ImageView) activity.findViewById(R.id.iv_nav);
        assertEquals(R.drawable.ic_insta, shadowOf(logo.getDrawable()).getCreatedFromResId());
        PorterDuffColorFilter look =
                new PorterDuffColorFilter(Color.parseColor("#FF697B"), PorterDuff.Mode.SRC_IN);
        assertEquals(look, activity.arrowUp.getColorFilter());
        assertEquals(look, activity.arrowRight.getColorFilter());
        // Changing site tries to show the full-page ad; none is loaded here, so nothing appears.
        assertTrue(logs("InterstitialAd").contains("show: no ad loaded, nothing shown"));
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void shareRateAndMoreStartTheirIntents() {
        SocialApps activity = start();

        select(activity, R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is wrapped inside a chooser intent, so it is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=the.losers.lite",
                share.getStringExtra(Intent.EXTRA_TEXT));

        select(activity, R.id.nav_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=the.losers.lite",
                rate.getDataString());

        select(activity, R.id.nav_more);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitShowsInterstitialAndFinishes() {
        SocialApps activity = start();

        select(activity, R.id.nav_exit);

        assertTrue(logs("InterstitialAd").contains("show: no ad loaded, nothing shown"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerThenGoesBackThenNeedsTwoPresses() {
        SocialApps activity = start();
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and does not step back in the page history.
        shadowOf(activity.webView).setCanGoBack(true);

        activity.onBackPressed();
        settle(activity);
        assertFalse(drawerOpen(activity));
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());

        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        // With no history left, the first back only warns with a toast. A second press within the
        // window finishes the activity.
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backPressIsForgottenAfter2000Ms() {
        SocialApps activity = start();

        activity.onBackPressed();
        // The flag is still set at 1999 ms and cleared at 2000 ms. The later press therefore warns
        // again: two toasts, and the activity is not finished.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(activity.backPressedOnce);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        activity.onBackPressed();

        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void guideTapHidesItOpensDrawerAndIsNotShownOnNextStart() {
        SocialApps activity = start();

        activity.findViewById(R.id.iv_guide).performClick();
        settle(activity);

        assertEquals(View.GONE, activity.findViewById(R.id.iv_guide).getVisibility());
        assertTrue(drawerOpen(activity));
        assertTrue(activity.getSharedPreferences("FirstTime", 0)
                .getBoolean("FirstTimeOrNot", false));
        // The preference written by the tap makes the next start skip the guide.
        assertEquals(View.GONE, start().findViewById(R.id.iv_guide).getVisibility());
    }

    private static ActivityController<SocialApps> startWithSavedUrl(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("STATE", 0).edit()
                .putString("URL", url).commit();
        return Robolectric.buildActivity(SocialApps.class).setup();
    }

    @Test
    public void resumeLoadsLastSiteHomeClearsNotificationsThenKeepsPage() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification());
        ActivityController<SocialApps> controller =
                startWithSavedUrl("https://www.instagram.com/p/some-post");
        SocialApps activity = controller.get();

        // The saved post URL is reduced to its site's home page on the first resume. The
        // notification posted earlier is also cleared.
        assertEquals("https://www.instagram.com", lastUrl(activity));
        assertEquals(0, shadowOf(notifications).size());

        // A later resume, such as the return from the file chooser, keeps the page.
        activity.webView.loadUrl("https://www.instagram.com/p/form");
        activity.saveUrl("https://www.instagram.com/p/form");
        // On a later resume the saved page is kept: no home page is loaded, so the last URL stays
        // the form.
        controller.pause().resume();
        assertEquals("https://www.instagram.com/p/form", lastUrl(activity));
    }

    @Test
    public void resumeMatchesFirstSiteInOrderAndKeepsPageForUnknownSite() {
        // The URL contains both youtube.com and twitter.com, and Twitter wins, so Twitter is
        // checked before YouTube.
        assertEquals("https://www.twitter.com",
                lastUrl(startWithSavedUrl("https://youtube.com/redirect?to=twitter.com").get()));
        // An unknown site loads nothing on resume, so the Facebook home loaded at start stays.
        assertEquals("https://www.facebook.com",
                lastUrl(startWithSavedUrl("https://example.org/page").get()));
    }

    @Test
    public void pushTokenIsStoredThenTopicSubscribedAndIdLogged() {
        start();

        Robolectric.setupService(TokenService.class).onNewToken("token-1");
        // The local broadcast from onNewToken is delivered on the main looper, so the looper is
        // idled before the receiver's effects are checked.
        ShadowLooper.idleMainLooper();

        assertEquals("token-1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .getString("regId", null));
        // The activity's receiver subscribes to iLite_global and logs the id it reads back from
        // preferences.
        assertTrue(logs("FirebaseMessaging").contains("Subscribed to topic iLite_global"));
        assertTrue(logs("SocialApps").contains("Firebase reg id: token-1"));
    }

    @Test
    public void adsAskAgainAfterFailureOrClose() {
        SocialApps activity = start();
        // Clears the requests made at start, so only the ones caused by the callbacks are counted.
        ShadowLog.clear();

        new SocialAdListener(activity).onAdFailedToLoad(3);
        new FullPageAdListener(activity).onAdClosed();
        new FullPageAdListener(activity).onAdFailedToLoad(3);

        // Each failure or close asks for a new ad: one banner request and two full-page requests.
        assertEquals(1, logs("AdView").size());
        assertEquals(2, logs("InterstitialAd").size());
    }

    @Test
    public void settingsMenuItemIsConsumed() {
        assertTrue(shadowOf(start()).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void pullRefreshReloadsOnlyAtTopAndArrowsScrollUpAndOpenDrawer() {
        SocialApps activity = start();
        SwipeRefreshLayout.OnRefreshListener refresh =
                ReflectionHelpers.getField(activity.swipeRefresh, "mListener");

        refresh.onRefresh();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

        activity.webView.scrollTo(0, 300);
        // Scrolled 300 down, the WebView can still scroll up, which keeps pull-to-refresh from
        // starting; the up arrow brings it back to 0.
        assertTrue(activity.swipeRefresh.canChildScrollUp());
        activity.arrowUp.performClick();
        assertEquals(0, activity.webView.getScrollY());
        assertFalse(activity.swipeRefresh.canChildScrollUp());

        activity.arrowRight.performClick();
        settle(activity);
        assertTrue(drawerOpen(activity));
    }

    @Test
    public void darkenColorScalesChannelsKeepsAlphaAndClampsAt255() {
        SocialApps activity = start();
        int color = Color.argb(0x80, 200, 100, 10);

        // 0.5 halves each channel: 200, 100, 10 becomes 100, 50, 5. 1.5 gives 300, which is
        // clamped to 255, then 150, 15. Alpha 0x80 is kept both times.
        assertEquals(Color.argb(0x80, 100, 50, 5), activity.darkenColor(color, 0.5f));
        assertEquals(Color.argb(0x80, 255, 150, 15), activity.darkenColor(color, 1.5f));
    }
}
