/*
 * Runs once for each download that the WebView reports, always through the activity given at
 * construction, and ends with a toast. Nothing is kept between downloads, so two downloads in a
 * row make two separate requests.
 */
package the.losers.lite;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

/**
 * Hands each download that a page starts to the system's DownloadManager, into the public
 * Downloads folder. The page's cookies and user agent go along, so a signed-in page's file comes
 * down too.
 */
class FileDownloadListener implements DownloadListener {
    final SocialApps activity;

    FileDownloadListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // Cookies are looked up by the download URL, not by the page URL. A file on another host
        // therefore gets that host's cookies.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // guessFileName takes the name from Content-Disposition first, and otherwise from the URL
        // and MIME type. For example, "attachment; filename=report.pdf" gives report.pdf.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        DownloadManager downloadManager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue only queues the request. The transfer itself runs in the system download
        // service, which posts a notification when it completes.
        downloadManager.enqueue(request);
        Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG)
                .show();
    }
}
