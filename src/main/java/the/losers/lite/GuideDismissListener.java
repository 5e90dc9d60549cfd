/*
 * Dismisses the first-run guide image: it hides the tapped view and opens the start drawer if it
 * is closed. It then commits FirstTimeOrNot as true, so setupWebView hides the guide on later
 * launches.
 */
package the.losers.lite;

import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.view.View;

class GuideDismissListener implements View.OnClickListener {
    final SocialApps activity;
    final SharedPreferences.Editor editor;

    GuideDismissListener(SocialApps socialApps, SharedPreferences.Editor edt) {
        activity = socialApps;
        editor = edt;
    }

    @Override
    public void onClick(View view) {

        view.setVisibility(View.GONE);
        if (!activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
        editor.putBoolean("FirstTimeOrNot", true);
        editor.commit();
    }
}
