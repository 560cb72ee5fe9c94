// Stand-in for Firebase Remote Config: fetches its key/values as one JSON object from the
// stand-in server (GET <raudhah.server>/remoteconfig) on a background thread; the task succeeds
// or fails as the fetch went. getString gives the last fetched value, or "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * Kept in memory only, so a new process starts with no values; Firebase keeps fetched and
     * active values on the device.
     */
    private final Map<String, String> values = new HashMap<>();
    private long minimumFetchIntervalMillis = 12 * 3600 * 1000L;
    private long lastFetch;

    /**
     * Needs no FirebaseApp; Firebase's getInstance throws IllegalStateException when none is
     * initialized.
     */
    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalMillis = settings.minimumFetchIntervalInSeconds * 1000L;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        synchronized (this) {
            if (lastFetch != 0 && System.currentTimeMillis() - lastFetch < minimumFetchIntervalMillis) {
                task.setResult(false);
                return task;
            }
        }
        new Thread(() -> {
            try {
                String base = System.getProperty("raudhah.server", "http://127.0.0.1:8080");
                HttpURLConnection c = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + "/remoteconfig").openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                synchronized (this) {
                    values.clear();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        values.put(key, json.getString(key));
                    }
                    lastFetch = System.currentTimeMillis();
                }
                task.setResult(true);
            } catch (Exception e) {
                task.setException(e);
            }
        }, "remote-config-fetch").start();
        return task;
    }

    public synchronized String getString(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }
}
