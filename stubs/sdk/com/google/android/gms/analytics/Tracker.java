// Stand-in for Google Analytics' Tracker: keeps the screen names of the hits it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Screen names of every hit sent in this process, oldest first. */
    public static final List<String> SENT_SCREENS = new ArrayList<>();

    private String screenName;

    public void enableAdvertisingIdCollection(boolean enabled) {}

    public void setScreenName(String name) { screenName = name; }

    public void send(Map<String, String> hit) {
        synchronized (SENT_SCREENS) { SENT_SCREENS.add(screenName); }
    }
}
