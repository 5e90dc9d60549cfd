/*
 * A stateless static helper. It needs a Context only to reach the system notification service, and
 * it removes this app's notifications in a single call.
 */
package the.losers.lite.FirebaseNoti.utils;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /**
     * Cancels every notification that the app has posted.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
