/*
 * Hosts one WebView that switches between four social sites, framed by a navigation drawer, banner
 * and interstitial ads, and a pull-to-refresh layout. onCreate builds the drawer, ads and WebView
 * and wires the small listener classes. Each of those classes holds this activity and reads or
 * writes its package-private fields directly. Pages report their URL through saveUrl, and onResume
 * reads it once after creation to reload that site's home page. Chooser callbacks and fullscreen
 * video state wait in fields here between the chrome client that starts them and onActivityResult
 * or onHideCustomView, which finish them.
 */
package the.losers.lite;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import the.losers.lite.FirebaseNoti.utils.NotificationUtils;

public class SocialApps extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {


    /**
     * Pending chooser callback on API 21 and above. BrowserChromeClient sets it, and
     * onActivityResult answers it for request code 100 and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    private FirebaseAnalytics analytics;
    /** Pending file chooser result below API 21. BrowserChromeClient.openFileChooser sets it. */
    ValueCallback<Uri> uploadCallback;
    private static final String TAG = SocialApps.class.getSimpleName();
    private ActionBarDrawerToggle drawerToggle;
    private BroadcastReceiver receiver;
    private WebSettings webSettings;
    DrawerLayout drawerLayout;
    private Toolbar toolbar;
    NavigationView navigationView;
    ProgressBar progressBar;
    InterstitialAd interstitialAd;
    AdView adView;
    WebView webView;
    /**
     * True for two seconds after a back press that found no page history; a second press in that
     * time exits.
     */
    boolean backPressedOnce = false;
    /** Set by the first onResume, so only the resume that follows onCreate restores the site. */
    boolean siteRestored;
    ImageView arrowRight, arrowUp;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Non-null while a fullscreen video view is attached to the decor view; BrowserChromeClient
     * uses it to tell whether one is showing.
     */
    View customView;
    /**
     * Window state saved when a custom view is shown and restored when it is hidden.
     */
    int savedOrientation, savedUiVisibility;
    WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_social_apps);
        // initAnalytics also creates the broadcast receiver, which must exist before onResume
        // unregisters and registers it.
        initAnalytics();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Toolbar Title
        setTitle("Facebook");
        // The toolbar only anchors the drawer toggle; the action bar itself stays hidden.
        getSupportActionBar().hide();
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setupAds();
        // Get Write Permission
        requestStoragePermission();

        // setupWebView runs last. It loads the start page and assigns progressBar, swipeRefresh
        // and the arrow views that the listener classes read.
        setupWebView();
    }

    final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only write access is checked, but read and write are both requested; below API 23
            // nothing is requested at runtime.
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        1
                );
            }
        }
    }

    private void setupAds() {
        // Interstitial and AdMob Ad Config
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
        adView = findViewById(R.id.adView);
        // The banner loads at once, and SocialAdListener retries it after each failure.
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new SocialAdListener(this));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.id_fullpage));
        // The interstitial is preloaded so a later show call can display it. FullPageAdListener
        // loads the next one after each close or failed load.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new FullPageAdListener(this));
    }

    /**
     * Scales red, green and blue by factor and keeps alpha. For example, factor 0.8 turns channels
     * 200, 100 and 50 into 160, 80 and 40. The cap at 255 matters only for factors above 1.
     */
    int darkenColor(int color, float factor) {
        int alpha = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);

        return Color.argb(alpha,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    final void applyNavGradient(int color) {
        // The cast needs the ll_nav background to be a GradientDrawable. The call from
        // BrowserWebViewClient.onPageFinished sits inside a try that swallows a failure.
        GradientDrawable gd = (GradientDrawable) findViewById(R.id.ll_nav).getBackground();
        int darkerColor1 = darkenColor(color, 0.5f);
        int darkerColor2 = darkenColor(color, 0.7f);
        int darkerColor3 = darkenColor(color, 0.9f);
        // Three stops run from darkest to lightest, so a channel of 200 becomes 100, 140 and 180.
        int[] gradientColors = {darkerColor1, darkerColor2, darkerColor3};
        gd.setColors(gradientColors);
    }

    private void setupWebView() {

        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new PageRefreshListener(this));
        swipeRefresh.setOnChildScrollUpCallback(new ScrollUpChecker(this));
        progressBar = findViewById(R.id.web_progress_bar);
        webView = findViewById(R.id.webview);
        webSettings = webView.getSettings();
        webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, and file URLs get no file access, while content URI
        // access stays allowed.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setSupportZoom(false);

        // The start page is loaded on every creation; the first onResume may replace it with the
        // saved site's home page.
        webView.loadUrl("https://www.facebook.com");
        arrowUp = findViewById(R.id.iv_arrow_up);
        arrowRight = findViewById(R.id.iv_arrow_right);

        arrowRight.setOnClickListener(new DrawerToggleClickListener(this));

        arrowUp.setOnClickListener(new ScrollTopClickListener(this));

        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setDownloadListener(new FileDownloadListener(this));
        webView.setOnTouchListener(new TouchDismissListener(this));
        SharedPreferences preferences = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        // The editor is handed to GuideDismissListener, which commits the flag when the guide is
        // tapped.
        SharedPreferences.Editor editor = preferences.edit();

        // The guide image stays visible until GuideDismissListener stores true under
        // FirstTimeOrNot.
        if (preferences.getBoolean("FirstTimeOrNot", false)) {
            findViewById(R.id.iv_guide).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_guide).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_guide).setOnClickListener(new GuideDismissListener(this, editor));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch goes by API level, not request code. On API 21 and above only code 100 with a
        // pending callback is handled, and other codes do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100 && filePathCallback != null) {
                // parseResult builds the Uri array from the result code and the returned intent.
                filePathCallback.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(
                                resultCode,
                                data
                        )
                );
                // Cleared after answering, so the callback is never answered twice and
                // onShowFileChooser sees no pending request.
                filePathCallback = null;
            }
        } else {
            if (requestCode == 1) {
                if (uploadCallback != null) {
                    Uri result = null;
                    // A cancelled pick or missing data delivers null to the page.
                    if (data != null && resultCode == RESULT_OK) {
                        result = data.getData();
                    }
                    uploadCallback.onReceiveValue(result);
                }

                // The field is cleared for request code 1 even when it was already null.
                uploadCallback = null;
            } else {
                // Below API 21, any request code other than 1 shows this message.
                Toast.makeText(
                        getApplicationContext(),
                        "Failed to Upload Image",
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.social_apps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Every drawer selection, share and rate included, first calls interstitialAd.show().
        interstitialAd.show();
        if (id == R.id.nav_fb) {
            ((ImageView) findViewById(R.id.iv_nav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_fb));
            // The arrows are tinted at once, and BrowserWebViewClient tints them again from the
            // URL when the page finishes.
            arrowUp.setColorFilter(Color.parseColor("#3B5999"), android.graphics.PorterDuff.Mode.SRC_IN);
            arrowRight.setColorFilter(Color.parseColor("#3B5999"), android.graphics.PorterDuff.Mode.SRC_IN);
            webView.loadUrl("https://www.facebook.com");
        } else if (id == R.id.nav_insta) {
            ((ImageView) findViewById(R.id.iv_nav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_insta));
            arrowUp.setColorFilter(Color.parseColor("#FF697B"), android.graphics.PorterDuff.Mode.SRC_IN);
            arrowRight.setColorFilter(Color.parseColor("#FF697B"), android.graphics.PorterDuff.Mode.SRC_IN);
            webView.loadUrl("https://www.instagram.com");
        } else if (id == R.id.nav_twitter) {
            ((ImageView) findViewById(R.id.iv_nav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_twit));
            arrowUp.setColorFilter(Color.parseColor("#00aced"), android.graphics.PorterDuff.Mode.SRC_IN);
            arrowRight.setColorFilter(Color.parseColor("#00aced"), android.graphics.PorterDuff.Mode.SRC_IN);
            webView.loadUrl("https://www.twitter.com");
        } else if (id == R.id.nav_yt) {
            ((ImageView) findViewById(R.id.iv_nav)).setImageDrawable(getResources().getDrawable(R.drawable.ic_yt));
            arrowUp.setColorFilter(Color.parseColor("#D52528"), android.graphics.PorterDuff.Mode.SRC_IN);
            arrowRight.setColorFilter(Color.parseColor("#D52528"), android.graphics.PorterDuff.Mode.SRC_IN);
            webView.loadUrl("https://www.youtube.com");
        } else if (id == R.id.nav_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares the store page of this package, built from getPackageName.
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                    + getPackageName());
            intent.putExtra(Intent.EXTRA_SUBJECT, "Developed by Example Studio");
            startActivity(Intent.createChooser(intent, "Share"));
        } else if (id == R.id.nav_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } else if (id == R.id.nav_more) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        } else if (id == R.id.nav_exit) {
            // Exit shows the interstitial again and calls the superclass back handler directly,
            // which skips the drawer, history and double-press checks in onBackPressed.
            interstitialAd.show();
            super.onBackPressed();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed after every selection, exit included.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back presses are handled in order: an open drawer closes first, then WebView history
        // steps back. Only when neither applies does the double-press exit rule run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (backPressedOnce) {
                    interstitialAd.show();
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                    // After 2000 ms BackPressResetTask clears the flag, so the second press must
                    // come within two seconds.
                    new Handler().postDelayed(new BackPressResetTask(this), 2000);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity here and resumes before it in onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        super.onResume();

        // Restore Url After Activity Onresume
        SharedPreferences savedState = getSharedPreferences("STATE", Context.MODE_PRIVATE);
        // saveUrl stores the URL at every page start. The first resume after onCreate loads the
        // home page of the last site; later resumes, such as the return from a file chooser, keep
        // the current page. An empty or unmatched URL leaves the current page as it is.
        String savedUrl = siteRestored ? "" : savedState.getString("URL", "");
        siteRestored = true;

        if (savedUrl.toLowerCase().contains("facebook.com")) {
            webView.loadUrl("https://www.facebook.com");
        } else if (savedUrl.toLowerCase().contains("instagram.com")) {
            webView.loadUrl("https://www.instagram.com");
        } else if (savedUrl.toLowerCase().contains("twitter.com")) {
            webView.loadUrl("https://www.twitter.com");
        } else if (savedUrl.toLowerCase().contains("youtube.com")) {
            webView.loadUrl("https://www.youtube.com");
        }

        // The receiver is registered for two actions. A resume without a stop would register it
        // again, so it is unregistered first; the single unregister in onStop removes both.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    private void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        initReceiver();
    }

    private void initReceiver() {
        // The receiver is created during onCreate, before the first onResume registers it.
        receiver = new RegistrationReceiver(this);

        // Log Firebase Registration ID
        logFirebaseRegId();
    }

    final void logFirebaseRegId() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Null when no id has been stored, and the log then shows null.
        String regId = prefs.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
        }
    }

    void saveUrl(String url) {
        SharedPreferences savedState = getSharedPreferences("STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedState.edit();
        // Each page start overwrites this single key; apply saves it in the background.
        editor.putString("URL", url);
        editor.apply();
    }

    void setProgressColor(String color) {
        // MULTIPLY blends the given color into the drawable's existing colors rather than
        // replacing them; parseColor throws on a malformed string.
        progressBar
                .getProgressDrawable()
                .setColorFilter(
                        Color.parseColor(color),
                        android.graphics.PorterDuff.Mode.MULTIPLY
                );

    }
}
