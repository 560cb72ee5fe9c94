// The host's part (stand-in for a device running the app under Robolectric), shared by the start
// command (AppHost) and the tests: gives the device what a device has (granted permissions, the
// network, a location fix that the GPS keeps reporting, the geocoder's address for it, sensors,
// a time zone), launches activities, runs the services the app starts and the activities it
// opens, and runs the main looper until the app settles.
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    public double lat = 3.139, lon = 101.687;
    public String country = "Malaysia", state = "Wilayah Persekutuan Kuala Lumpur", city = "Kuala Lumpur";
    public String subLocality, address;
    /** The device's time zone; null keeps the one it started with (set it before the app starts). */
    public String timeZone;
    public boolean offline, denyLocation, gpsOff, noFix, noAddress, noSensors;
    /** Where the phone, lying flat, points (degrees from magnetic north). */
    public double heading = 0;

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** Every activity of the app opened so far, in order. */
    public final List<Activity> opened = new ArrayList<>();
    /** What the app opened that lies outside it (browser, share sheet, settings). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    /** Gives the device its state; call before launching. */
    public Host device() {
        if (timeZone != null) TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
        if (!denyLocation) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        else shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (offline) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setDefaultNetworkActive(false);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, !gpsOff);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, !gpsOff);
        fix();
        Address a = new Address(Locale.getDefault());
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setCountryName(country);
        a.setAdminArea(state);
        a.setLocality(city);
        a.setSubLocality(subLocality);
        a.setAddressLine(0, address != null ? address : city + ", " + state + ", " + country);
        HostGeocoder.KNOWN.clear();
        if (!noAddress) HostGeocoder.KNOWN.add(a);
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        if (!noSensors) {
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        }
        // as on a device, a listener for a sensor that isn't there is not registered
        shadowOf(sm).setForceListenersToFail(noSensors);
        return this;
    }

    /** The media player knows a stream's length: it reads the WAV header of what the URL serves. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            try (InputStream in = new URL((String) f.get(source)).openStream()) {
                ByteBuffer h = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (h.getInt(40) * 1000L / h.getInt(28)), 0);
            }
        } catch (Exception e) {
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        }
    }

    /** The GPS reports the fix, as it does every second or so while anything listens. */
    public void fix() {
        if (noFix || gpsOff) return;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The accelerometer and magnetometer of a phone lying flat, pointing at heading. */
    public void sense() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        double h = Math.toRadians(heading);
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (acc == null || mag == null) return;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] {0f, 0f, 9.81f}).build(), acc);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag,
                new float[] {(float) (-30 * Math.sin(h)), (float) (30 * Math.cos(h)), -40f}).build(), mag);
    }

    /** Launches what the manifest's launcher names, and lets the app settle. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens an activity of the app by intent, and lets the app settle. */
    public Activity open(Intent intent) {
        start(intent);
        settle();
        return current;
    }

    /** The activities on the back stack, the current one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private void start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(c);
            current = c.get();
            opened.add(current);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** As Android does: finished activities are destroyed, and the one below comes back. */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            if (i == stack.size() - 1) c.pause();
            c.stop().destroy();
            stack.remove(i);
            closed = true;
            if (i == stack.size() && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.restart().start().resume();
                current = below.get();
            }
        }
        return closed;
    }

    /** Runs the main looper, the services and activities the app starts, until nothing moves. */
    public Host settle() {
        return settle(20000);
    }

    /**
     * The same, for at most the given time; the device's clock runs as the real one does, so a
     * screen that keeps ticking (a playing track) settles only at the limit.
     */
    public Host settle(long maxMillis) {
        long now = System.currentTimeMillis(), quietSince = now, deadline = now + maxMillis, lastFix = now, last = now;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1200) {
            if (System.currentTimeMillis() - lastFix > 1000) { fix(); lastFix = System.currentTimeMillis(); }
            sense();
            boolean moved = !shadowOf(Looper.getMainLooper()).isIdle();
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, t - last)));
            last = t;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                moved = true;
                runService(next);
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                moved = true;
                stopService(next);
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                moved = true;
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) start(next);
                else outside.add(next);
            }
            if (answerPermissionRequest()) moved = true;
            if (closeFinished()) moved = true;
            if (moved) quietSince = System.currentTimeMillis();
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        return this;
    }

    /** The system's permission dialog: the user answers as the device was set up. */
    private boolean answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = current == null ? null : shadowOf(current).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private ShadowActivity.PermissionsRequest answered;

    private void runService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            for (Service s : services) if (s.getClass() == cls) { s.onStartCommand(intent, 0, 1); return; }
            Service s = Robolectric.buildService(cls, intent).create().get();
            services.add(s);
            s.onStartCommand(intent, 0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void stopService(Intent intent) {
        for (Service s : new ArrayList<>(services)) {
            if (s.getClass().getName().equals(intent.getComponent().getClassName())) { s.onDestroy(); services.remove(s); }
        }
    }

    /** The app's alarm set with this request code, or null. */
    public ShadowAlarmManager.ScheduledAlarm alarm(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager()).getScheduledAlarms()) {
            if (a.operation != null && shadowOf(a.operation).getRequestCode() == requestCode) return a;
        }
        return null;
    }

    /** The time comes for an alarm: Android sends its intent; then the app settles. */
    public void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        shadowOf(alarmManager()).fireAlarm(alarm);
        settle();
    }

    /** Fires the alarm that is due first, if any. */
    public boolean fireNext() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarmManager()).peekNextScheduledAlarm();
        if (next != null) fire(next);
        return next != null;
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** A data message arrives from the push service: the app's messaging service receives it. */
    public void push(Map<String, String> data) {
        try {
            Class<? extends Service> cls = Class.forName(app.getPackageName() + ".receivers.RaudhahMessagingService").asSubclass(Service.class);
            FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(cls).create().get();
            service.onMessageReceived(new RemoteMessage(data));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        settle();
    }

    /** The user taps the latest notification: its content intent is sent. */
    public boolean tapNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (all.isEmpty() || all.get(all.size() - 1).contentIntent == null) return false;
        try {
            all.get(all.size() - 1).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
        settle();
        return true;
    }

    /** The dialog on screen, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts shown on the current screen (then in its dialog), in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        texts(current.getWindow().getDecorView(), out);
        if (dialog() != null) texts(dialog().getWindow().getDecorView(), out);
        return out;
    }

    static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
            if (t != null && t.length() > 0 || !state.isEmpty()) out.add(String.valueOf(t).replace("\n", " / ") + state);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    /**
     * Taps the first shown view with this text (in the dialog first), scrolling a list to it as a
     * user does when it lies out of view, then lets the app settle.
     */
    public boolean click(String text) {
        View target = dialog() != null ? reach(dialog().getWindow().getDecorView(), text) : null;
        if (target == null) target = reach(current.getWindow().getDecorView(), text);
        if (target == null) return false;
        View v = target;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            // the finger lands on what lies on top at the text (a word under a button's image)
            int[] at = new int[2];
            target.getLocationOnScreen(at);
            View hit = under(target.getRootView(), at[0] + target.getWidth() / 2, at[1] + target.getHeight() / 2);
            (hit != null ? hit : v).performClick();
        }
        settle();
        return true;
    }

    /** The topmost shown clickable view at this point of the screen. */
    static View under(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View hit = under(((ViewGroup) v).getChildAt(i), x, y);
            if (hit != null) return hit;
        }
        return v.isClickable() ? v : null;
    }

    /** The shown view with this text; a list that holds it out of view is scrolled to it. */
    static View reach(View root, String text) {
        View found = find(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        if (found == null) lists(root, lists);
        for (RecyclerView list : lists) {
            while (list.canScrollVertically(-1)) list.scrollBy(0, -list.getHeight());
            while ((found = find(list, text)) == null && list.canScrollVertically(1)) list.scrollBy(0, Math.max(1, list.getHeight() / 2));
            if (found != null) return found;
        }
        return found;
    }

    static void lists(View v, List<RecyclerView> out) {
        if (!v.isShown()) return;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
    }

    static View find(View v, String text) {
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
}
