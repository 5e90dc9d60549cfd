package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics, a hosted service that these machines cannot reach: one
 * instance, which records nothing.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /**
     * Ignores context, unlike the real one.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}
