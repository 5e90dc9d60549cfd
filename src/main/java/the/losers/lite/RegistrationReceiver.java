/*
 * Handles the two local broadcast actions that SocialApps registers it for in onResume. On
 * registrationComplete it subscribes to a messaging topic, logs the subscription and logs the
 * stored registration id.
 */
package the.losers.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

class RegistrationReceiver extends BroadcastReceiver {
    final SocialApps activity;

    RegistrationReceiver(SocialApps socialApps) {
        activity = socialApps;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Check Received Action For Validation
        if (intent.getAction().equals("registrationComplete")) {
            // The subscription is repeated on every registrationComplete broadcast received.
            FirebaseMessaging.getInstance().subscribeToTopic("iLite_global");
            Log.e("Firebase", "Subscription Successful");
            activity.logFirebaseRegId();

        } else if (intent.getAction().equals("pushNotification")) {
            intent.getStringExtra("message");
        }
    }
}
