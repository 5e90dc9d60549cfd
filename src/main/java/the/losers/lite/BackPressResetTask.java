/*
 * Clears the activity's backPressedOnce flag, which closes the window in which a second back press
 * exits.
 */
package the.losers.lite;

class BackPressResetTask implements Runnable {
    final SocialApps activity;

    BackPressResetTask(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
