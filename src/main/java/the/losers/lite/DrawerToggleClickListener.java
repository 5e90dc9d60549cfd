package the.losers.lite;

import android.support.v4.view.GravityCompat;
import android.view.View;

/**
 * Click handler for the right arrow image. It acts only on the start-edge drawer, and only when
 * isDrawerOpen returns false.
 */
class DrawerToggleClickListener implements View.OnClickListener {
    final SocialApps activity;

    DrawerToggleClickListener(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onClick(View view) {
        if (!activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
