// Stand-in server part: the standard sun-position prayer-time calculation that the stand-in
// server answers the Aladhan-style, JAKIM and e-solat requests with.
package standin;

import java.time.LocalDate;

public final class PrayerCalc {
    /** Fajr angle, Isha angle (or minutes after Maghrib when ishaMinutes > 0). */
    public static final class Method {
        final double fajr, isha; final int ishaMinutes;
        Method(double fajr, double isha, int ishaMinutes) { this.fajr = fajr; this.isha = isha; this.ishaMinutes = ishaMinutes; }
    }

    /** The methods by the Aladhan API's numbering; JAKIM's for the Malaysian zones. */
    public static Method method(int id) {
        switch (id) {
            case 1: return new Method(18, 18, 0);
            case 2: return new Method(15, 15, 0);
            // Isha here is always 90 minutes after Maghrib, but the Aladhan API's Umm al-Qura
            // method (4) makes it 120 minutes during Ramadan.
            case 4: return new Method(18.5, 0, 90);
            case 5: return new Method(19.5, 17.5, 0);
            case 7: return new Method(17.7, 14, 0);
            case 8: return new Method(19.5, 0, 90);
            case 9: return new Method(18, 17.5, 0);
            case 10: return new Method(18, 0, 90);
            case 11: return new Method(20, 18, 0);
            case 12: return new Method(12, 12, 0);
            case 13: return new Method(18, 17, 0);
            case 14: return new Method(16, 15, 0);
            // Any other id falls back to 18 and 17 degrees, including 0, which the Aladhan API
            // serves as the Jafari method with its own angles.
            default: return new Method(18, 17, 0);
        }
    }

    public static final Method JAKIM = new Method(20, 18, 0);

    /** Imsak, Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha as minutes after local midnight. */
    public static int[] times(LocalDate date, double lat, double lng, double tzHours, Method m, int ihtiyat) {
        double jd = date.toEpochDay() + 2440587.5 + 0.5 - lng / 360.0;   // local noon
        double d = jd - 2451545.0;
        double g = rad(357.529 + 0.98560028 * d);
        double q = (280.459 + 0.98564736 * d) % 360;
        double L = rad(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = rad(23.439 - 0.00000036 * d);
        double ra = deg(Math.atan2(Math.cos(e) * Math.sin(L), Math.cos(L))) / 15.0;
        double decl = Math.asin(Math.sin(e) * Math.sin(L));
        double eqt = q / 15.0 - fixHour(ra);
        if (eqt > 12) eqt -= 24;
        if (eqt < -12) eqt += 24;
        double dhuhr = fixHour(12 + tzHours - lng / 15.0 - eqt);
        double phi = rad(lat);
        double sunrise = dhuhr - hourAngle(0.833, phi, decl);
        // Maghrib is plain sunset for every method, whereas Aladhan's Tehran method (7) sets
        // Maghrib by a solar angle below the horizon.
        double maghrib = dhuhr + hourAngle(0.833, phi, decl);
        double fajr = dhuhr - hourAngle(m.fajr, phi, decl);
        double isha = m.ishaMinutes > 0 ? maghrib + m.ishaMinutes / 60.0 : dhuhr + hourAngle(m.isha, phi, decl);
        double asrAlt = Math.atan(1.0 / (1.0 + Math.tan(Math.abs(phi - decl))));
        double asr = dhuhr + deg(Math.acos((Math.sin(asrAlt) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi)))) / 15.0;
        int f = minutes(fajr) + ihtiyat;
        return new int[] {f - 10, f, minutes(sunrise) - ihtiyat, minutes(dhuhr) + ihtiyat,
                minutes(asr) + ihtiyat, minutes(maghrib) + ihtiyat, minutes(isha) + ihtiyat};
    }

    public static String hhmm(int minutes) {
        return String.format("%02d:%02d", (minutes / 60 + 24) % 24, minutes % 60);
    }

    private static double hourAngle(double angle, double phi, double decl) {
        double cos = (-Math.sin(rad(angle)) - Math.sin(decl) * Math.sin(phi)) / (Math.cos(decl) * Math.cos(phi));
        return deg(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15.0;
    }

    private static int minutes(double hours) { return (int) Math.round(hours * 60); }
    private static double fixHour(double h) { h = h % 24; return h < 0 ? h + 24 : h; }
    private static double rad(double d) { return Math.toRadians(d); }
    private static double deg(double r) { return Math.toDegrees(r); }

    /** Qibla bearing from north, in degrees. */
    public static double qibla(double lat, double lng) {
        double p = rad(lat), k = rad(21.4225), dl = rad(39.8262 - lng);
        double b = deg(Math.atan2(Math.sin(dl), Math.cos(p) * Math.tan(k) - Math.sin(p) * Math.cos(dl)));
        return (b + 360) % 360;
    }

    private PrayerCalc() {}
}
