/*
 * Runs whenever the push service issues a new token. The token is saved with apply before the
 * broadcast goes out. apply updates the in-memory preferences at once, so a receiver that reads
 * "regId" already sees the new value.
 */
package the.losers.lite.FirebaseNoti.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives the push token. It is stored where SocialApps.logFirebaseRegId reads it, and
 * "registrationComplete" tells RegistrationReceiver to subscribe to the topic.
 */
public class TokenService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE)
                .edit()
                .putString("regId", token)
                .apply();
        // A local broadcast stays inside the app process and is delivered on the main looper, not
        // during this call.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
