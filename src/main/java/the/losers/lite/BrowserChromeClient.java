/*
 * Handles the page events that WebView passes to its chrome client: fullscreen video, load
 * progress, title refresh and file picking. Fullscreen state lives in fields of the shared
 * SocialApps activity. A non-null customView means a video view is attached to the window's decor
 * view, and the saved orientation and UI visibility are written on show and read back on hide.
 * Each file picker stores its callback on the activity and starts a chooser. onActivityResult
 * there matches the chooser's request code and answers the callback.
 */
package the.losers.lite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

class BrowserChromeClient extends WebChromeClient {
    /** System UI hidden while a fullscreen video shows. */
    private static final int FULLSCREEN_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE;

    final SocialApps activity;

    BrowserChromeClient(SocialApps socialApps) {
        activity = socialApps;
    }

    /**
     * Supplies an empty full-size frame as the view shown while a video loads; if building it
     * fails, null is returned.
     */
    public View getVideoLoadingProgressView() {
        try {
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        } catch (Exception e) {
            return null;
        }
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // If a custom view is already attached, this request hides that one and returns, so the
        // new view is not shown by this call.
        if (activity.customView != null) {
            onHideCustomView();
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.customView = view;
        // Visibility and orientation are saved before anything changes them, so onHideCustomView
        // can put both back.
        activity.savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.savedOrientation = activity.getRequestedOrientation();
        activity.customViewCallback = callback;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(activity.customView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        activity.getWindow().getDecorView().setSystemUiVisibility(FULLSCREEN_UI_FLAGS);
    }

    public void onHideCustomView() {
        super.onHideCustomView();
        try {
            // Every step sits in one try block, so the first exception silently skips the steps
            // after it. A null customViewCallback, as when nothing was shown, is one such
            // exception.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(activity.customView);
            activity.customView = null;
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.savedUiVisibility);
            activity.setRequestedOrientation(activity.savedOrientation);
            activity.customViewCallback.onCustomViewHidden();
            activity.customViewCallback = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as the two-argument form, except the window flags are left unchanged. onHideCustomView
     * still clears FLAG_FULLSCREEN.
     */
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
        // Same replacement rule as the two-argument form: an attached view is hidden instead of
        // the new one being shown.
        if (activity.customView != null) {
            onHideCustomView();
            return;
        }
        activity.customView = view;
        activity.savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        activity.savedOrientation = activity.getRequestedOrientation();
        activity.customViewCallback = callback;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(activity.customView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        activity.getWindow().getDecorView().setSystemUiVisibility(FULLSCREEN_UI_FLAGS);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The bar is made visible for any value under 100 and hidden at 100. For example, 40 shows
        // it filled to 40, and a later 100 sets it full and hides it.
        if (newProgress < 100 && activity.progressBar.getVisibility() == View.GONE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        ((TextView) activity.findViewById(R.id.tv_app_title)).setText(activity.webView.getTitle());
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams
    ) {
        // If an earlier chooser request is still waiting, it is answered with null, meaning no
        // files, before this one takes its place.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
            activity.filePathCallback = null;
        }

        activity.filePathCallback = filePathCallback;

        Intent intent = fileChooserParams.createIntent();
        try {
            // Request code 100 is the code onActivityResult checks on API 21 and above; that
            // method delivers the result and clears the field.
            activity.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // When no activity can pick files, the stored callback is dropped and false reports
            // the chooser as not shown.
            activity.filePathCallback = null;
            Toast.makeText(
                    activity.getApplicationContext(),
                    "Cannot Open File Chooser",
                    Toast.LENGTH_LONG
            ).show();
            return false;
        }

        // True means the callback will be answered later from onActivityResult.
        return true;
    }

    /**
     * WebView below API 21 calls this form instead of onShowFileChooser. Request code 1 must match
     * the check in onActivityResult.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.uploadCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered; acceptType and capture are not read.
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
    }
}
