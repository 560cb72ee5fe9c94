// Stand-in for Google Analytics' GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) { return INSTANCE; }

    /**
     * The config resource is ignored here, unlike the library.
     */
    public Tracker newTracker(int configResId) { return new Tracker(); }
}
