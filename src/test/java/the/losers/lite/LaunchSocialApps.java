/*
 * Asserts nothing. If the manifest's launcher is not SocialApps, the cast at setup throws
 * ClassCastException before anything is printed.
 */
package the.losers.lite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: builds the launcher activity that the manifest names, takes it through create,
 * start and resume as Android does, and prints what the started screen holds. Run it with
 * `mvn -q test -Dtest=LaunchSocialApps`; a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSocialApps {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage gives null when no activity is marked as launcher, and
        // getComponent() below would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name is loaded by reflection. asSubclass throws ClassCastException if it is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The launch intent is passed along, so the activity receives the same intent Android
        // would give it.
        SocialApps app = (SocialApps) Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getName());
        System.out.println("WebView URL: " + shadowOf(app.webView).getLastLoadedUrl());
        System.out.println("Title: " + app.getTitle());
        System.out.println("First-launch guide shown: "
                + (app.findViewById(R.id.iv_guide).getVisibility() == View.VISIBLE));
    }
}
