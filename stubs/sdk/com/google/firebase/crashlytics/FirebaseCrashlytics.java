// Stand-in for Firebase Crashlytics: log lines go to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled;

    public static FirebaseCrashlytics getInstance() { return INSTANCE; }

    public void setCrashlyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    public void log(String message) { if (enabled) Log.i("Crashlytics", message); }
}
