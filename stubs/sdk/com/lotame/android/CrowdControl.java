// Stand-in for Lotame's CrowdControl: no data platform is reached; it keeps the sessions started
// and the segments it was given, and bcpAsync marks them sent.
package com.lotame.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CrowdControl {
    public enum Protocol { HTTP, HTTPS }

    /** Every "type: value" segment added in this process, and the ones sent with bcpAsync. */
    public static final List<String> ADDED = new ArrayList<>();
    public static final List<String> SENT = new ArrayList<>();
    public static int sessions;

    private final List<String> pending = new ArrayList<>();
    private boolean initialized;

    public CrowdControl(Context context, int clientId, Protocol protocol) {}

    public void startSession() {
        synchronized (ADDED) { sessions++; }
        initialized = true;
    }

    public boolean isInitialized() { return initialized; }

    public void add(String type, String value) {
        synchronized (ADDED) { ADDED.add(type + ": " + value); }
        pending.add(type + ": " + value);
    }

    public void bcpAsync() {
        synchronized (ADDED) { SENT.addAll(pending); }
        pending.clear();
    }
}
