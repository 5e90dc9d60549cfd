/*
 * Stops the pull-to-refresh spinner; BrowserWebViewClient posts it 500 ms after each page start.
 */
package the.losers.lite;

class RefreshStopTask implements Runnable {
    final BrowserWebViewClient parent;

    RefreshStopTask(BrowserWebViewClient browserWebViewClient) {
        parent = browserWebViewClient;
    }

    @Override
    public void run() {
        parent.activity.swipeRefresh.setRefreshing(false);
    }
}
