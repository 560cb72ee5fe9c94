// The start command's entry (run.sh runs it as the one Robolectric "test" of this class): brings up
// the stand-in server, gives the device the state the options ask for (standin.Host), launches the
// manifest's launcher activity (or --start ACTIVITY), carries out the --do actions, and after each
// step prints the screen: its activity, visible texts, open dialog and a screenshot PNG.
package standin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = HostGeocoder.class)
public class AppHost {

    /** The device's time zone is set before the app starts. */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
        Matcher tz = Pattern.compile("\"--tz\" \"([^\"]+)\"").matcher(System.getProperty("host.args", ""));
        TimeZone.setDefault(TimeZone.getTimeZone(tz.find() ? tz.group(1) : "Asia/Kuala_Lumpur"));
    }

    private final Map<String, List<String>> opts = new LinkedHashMap<>();
    private Host host;
    private int shot, notified;

    @Test
    public void run() throws Exception {
        parse(System.getProperty("host.args", ""));
        if (has("log")) ShadowLog.stream = System.out;
        for (String prefix : all("down")) StandInServer.start().down.add("/" + prefix);
        host = new Host();
        host.lat = Double.parseDouble(one("lat", "3.139"));
        host.lon = Double.parseDouble(one("lon", "101.687"));
        host.country = one("country", host.country);
        host.state = one("state", host.state);
        host.city = one("city", host.city);
        host.address = one("address", null);
        host.subLocality = one("sublocality", null);
        host.heading = Double.parseDouble(one("heading", "0"));
        host.offline = has("offline");
        host.denyLocation = has("deny-location");
        host.gpsOff = has("gps-off");
        host.noFix = has("no-fix");
        host.noAddress = has("no-address");
        host.noSensors = has("no-sensors");
        host.device();
        if (has("start")) host.open(new Intent().setComponent(new ComponentName(host.app, host.app.getPackageName() + ".views." + one("start", ""))));
        else host.launch();
        show();
        for (String action : all("do")) {
            int colon = action.indexOf(':');
            String verb = colon < 0 ? action : action.substring(0, colon), arg = colon < 0 ? "" : action.substring(colon + 1);
            System.out.println("\n>>> " + action);
            if (verb.equals("click")) { if (!host.click(arg)) System.out.println("(nothing shows \"" + arg + "\")"); }
            else if (verb.equals("back")) { host.current.onBackPressed(); host.settle(); }
            else if (verb.equals("alarm")) { if (!host.fireNext()) System.out.println("(no alarm set)"); }
            else if (verb.equals("push")) {
                String[] p = arg.split("\\|", -1);
                Map<String, String> data = new LinkedHashMap<>();
                String[] keys = {"title", "body", "url", "needLaunchWeb"};
                for (int i = 0; i < p.length && i < keys.length; i++) data.put(keys[i], p[i]);
                host.push(data);
            }
            else if (verb.equals("tap")) { if (!host.tapNotification()) System.out.println("(no notification)"); }
            else System.out.println("(unknown action)");
            show();
        }
    }

    private void show() throws Exception {
        System.out.println("=== " + host.current.getClass().getSimpleName() + (host.current.isFinishing() ? " (finished)" : ""));
        List<String> shown = new ArrayList<>();
        Host.texts(host.current.getWindow().getDecorView(), shown);
        for (String t : shown) System.out.println("  " + t);
        if (host.dialog() != null) {
            System.out.println("  --- dialog");
            shown.clear();
            Host.texts(host.dialog().getWindow().getDecorView(), shown);
            for (String t : shown) System.out.println("  | " + t);
        }
        for (Intent i : host.outside) System.out.println("  (opened outside the app: " + i.toUri(0) + ")");
        List<Notification> posted = Shadows.shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : posted.subList(Math.min(notified, posted.size()), posted.size())) {
            System.out.println("  (notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + ")");
        }
        notified = posted.size();
        host.outside.clear();
        View root = host.current.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            File dir = new File(one("out", "target/screens"));
            dir.mkdirs();
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File png = new File(dir, String.format("%02d-%s.png", ++shot, host.current.getClass().getSimpleName()));
            try (FileOutputStream o = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("  (screenshot " + png.getPath() + ")");
        }
    }

    private void parse(String args) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(args);
        while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
        for (int i = 0; i < words.size(); i++) {
            String key = words.get(i);
            if (!key.startsWith("--")) continue;
            String val = i + 1 < words.size() && !words.get(i + 1).startsWith("--") ? words.get(++i) : "";
            opts.computeIfAbsent(key.substring(2), k -> new ArrayList<>()).add(val);
        }
    }

    private boolean has(String key) { return opts.containsKey(key); }
    private String one(String key, String def) { return has(key) ? opts.get(key).get(0) : def; }
    private List<String> all(String key) { return opts.getOrDefault(key, new ArrayList<>()); }
}
