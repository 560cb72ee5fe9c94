// The host's part (stand-in for a device running the app): started by the README's start command
// (run.sh), it brings up the stand-in server, gives the device a location fix and the geocoder's
// address for it, granted permissions and sensors, launches the manifest's launcher activity in
// Robolectric, runs the services the app starts and the activities it opens, runs the main looper
// until the app settles, and shows each screen that comes up: its activity, visible texts, open
// dialog and a screenshot PNG. Options come in the system property host.args (see README).
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = HostGeocoder.class)
public class AppHost {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private final Map<String, List<String>> opts = new LinkedHashMap<>();
    private Application app;
    private Activity current;
    private int shot;

    @Test
    public void run() throws Exception {
        parse(System.getProperty("host.args", ""));
        if (has("log")) ShadowLog.stream = System.out;
        StandInServer server = StandInServer.start();
        for (String prefix : all("down")) server.down.add("/" + prefix + "/");
        app = RuntimeEnvironment.getApplication();
        device();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (has("start")) launch = new Intent().setComponent(new ComponentName(app, app.getPackageName() + ".views." + one("start", "")));
        open(launch);
        settle();
        show();
        for (String action : all("do")) {
            int colon = action.indexOf(':');
            String verb = colon < 0 ? action : action.substring(0, colon), arg = colon < 0 ? "" : action.substring(colon + 1);
            System.out.println("\n>>> " + action);
            switch (verb) {
                case "click": click(arg); break;
                case "back": current.onBackPressed(); break;
                case "wait": SystemClock.sleep(0); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg))); break;
                default: System.out.println("unknown action " + verb);
            }
            settle();
            show();
        }
    }

    /** What a device has: permissions, network, a location fix, the geocoder's answer, sensors. */
    private void device() {
        if (!has("deny-location")) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (has("offline")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        double lat = Double.parseDouble(one("lat", "3.139")), lon = Double.parseDouble(one("lon", "101.687"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, !has("gps-off"));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, !has("gps-off"));
        fix();
        Address a = new Address(Locale.getDefault());
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setCountryName(one("country", "Malaysia"));
        a.setAdminArea(one("state", "Wilayah Persekutuan Kuala Lumpur"));
        a.setLocality(one("city", "Kuala Lumpur"));
        if (has("sublocality")) a.setSubLocality(one("sublocality", ""));
        a.setAddressLine(0, one("address", a.getLocality() + ", " + a.getAdminArea() + ", " + a.getCountryName()));
        HostGeocoder.KNOWN.clear();
        if (!has("no-address")) HostGeocoder.KNOWN.add(a);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The GPS reports the fix (as it does every second or so while anything listens). */
    private void fix() {
        if (has("no-fix")) return;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(one("lat", "3.139")));
        fix.setLongitude(Double.parseDouble(one("lon", "101.687")));
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            if (current != null && !current.isFinishing()) current.onWindowFocusChanged(false);
            current = c.get();
        } catch (ClassNotFoundException e) {
            System.out.println("(opens outside the app: " + intent + ")");
        }
    }

    /** Runs the main looper, the services and activities the app starts, until nothing moves. */
    private void settle() {
        long quietSince = System.currentTimeMillis(), deadline = System.currentTimeMillis() + 30000, lastFix = 0;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1500) {
            if (System.currentTimeMillis() - lastFix > 1000) { fix(); lastFix = System.currentTimeMillis(); }
            boolean moved = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                moved = true;
                startService(service);
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                moved = true;
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("(opens outside the app: " + next.toUri(0) + ")");
                } else {
                    open(next);
                }
            }
            if (moved) quietSince = System.currentTimeMillis();
            SystemClock.sleep(0);
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("(service " + intent.getComponent() + " failed: " + e + ")");
        }
    }

    private void show() throws Exception {
        System.out.println("=== " + current.getClass().getSimpleName() + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        texts(root, "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("  --- dialog");
            texts(d.getWindow().getDecorView(), "  | ");
        }
        File dir = new File(one("out", "target/screens"));
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File png = new File(dir, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
            try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("  (screenshot " + png.getPath() + ")");
        }
    }

    private static void texts(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
            if (t != null && t.length() > 0 || !state.isEmpty()) System.out.println(indent + String.valueOf(t).replace("\n", " / ") + state);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    /** Clicks the first shown view whose text is the given one (in the dialog first). */
    private void click(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View target = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        if (target == null) target = find(current.getWindow().getDecorView(), text);
        if (target == null) { System.out.println("(nothing shows \"" + text + "\")"); return; }
        View v = target;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void parse(String args) {
        List<String> words = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            if (!w.startsWith("--")) continue;
            String key = w.substring(2);
            String val = i + 1 < words.size() && !words.get(i + 1).startsWith("--") ? words.get(++i) : "";
            opts.computeIfAbsent(key, k -> new ArrayList<>()).add(val);
        }
    }

    private boolean has(String key) { return opts.containsKey(key); }
    private String one(String key, String def) { return has(key) ? opts.get(key).get(0) : def; }
    private List<String> all(String key) { return opts.getOrDefault(key, new ArrayList<>()); }
}
