// Stand-in server: answers, on a localhost port, for the servers the app talks to and that can't
// be reached here (the app's API, Remote Config, the Aladhan, JAKIM and e-solat prayer times, the
// places search, the storage that holds the names' images). Everything is worked out from the
// request and the small data files in stubs/server/data (and the app's own state_config.json
// asset); pictures are one solid colour each. Run by the start command and the tests; the app
// reaches it through the system property raudhah.server.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {
    /** Client credentials the token endpoint accepts (the app's core/AppConstants). */
    static final String CLIENT_ID = "2", CLIENT_SECRET = "raudhah-android-client", GRANT_TYPE = "client_credentials";

    private static StandInServer running;

    private final HttpServer http;
    private final AppApi api = new AppApi(this);
    private final Path data;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /** Path prefixes (e.g. "/waktusolat/", or with a query: "/x?page=2") that answer 503, to take a source down. */
    public final Set<String> down = Collections.synchronizedSet(new HashSet<>());
    /** Every request served, as "METHOD path?query", oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Tokens issued so far. */
    public final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());

    private StandInServer(Path data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; }));
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once per JVM and points the app at it (system property raudhah.server).
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer(Paths.get(System.getProperty("standin.data", "stubs/server/data")));
            System.setProperty("raudhah.server", running.url());
        }
        return running;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            String target = ex.getRequestURI().getRawQuery() == null ? path : path + "?" + ex.getRequestURI().getRawQuery();
            for (String prefix : down) if (target.startsWith(prefix)) { send(ex, 503, "{\"error\":\"down\"}"); return; }
            Object body = route(path, q, ex);
            if (body == null) send(ex, 404, "{\"error\":\"not found\"}");
            else if (body instanceof byte[]) send(ex, 200, path.endsWith(".mp3") ? "audio/wav" : path.endsWith(".jpg") ? "image/jpeg" : "image/png", (byte[]) body);
            else send(ex, 200, body instanceof String ? (String) body : gson.toJson(body));
        } catch (SecurityException e) {
            send(ex, 401, gson.toJson(Collections.singletonMap("error", e.getMessage())));
        } catch (IllegalArgumentException e) {
            send(ex, 400, gson.toJson(Collections.singletonMap("error", e.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, gson.toJson(Collections.singletonMap("error", String.valueOf(e))));
        }
    }

    private Object route(String path, Map<String, String> q, HttpExchange ex) throws IOException {
        if (path.equals("/remoteconfig")) {
            Map<String, String> values = new LinkedHashMap<>();
            values.put("APP_CONFIG", read("app_config.json").replace("{server}", url()));
            values.put("STATE_CONFIG", new String(Files.readAllBytes(stateConfig()), StandardCharsets.UTF_8));
            return values;
        }
        if (path.equals("/raudhah/api/v1/oauth/token")) return token(q);
        if (path.matches("/storage/Raudhah/99-names/img_name_([1-9]|[1-9][0-9])\\.png")) return picture(path, 96, 96, "png");
        if (path.startsWith("/raudhah/")) return api.route(path.substring(9), q, ex.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("/tube/playlist/")) return api.channelPlaylist(path.substring(15), q);
        if (path.equals("/places/maps/api/place/nearbysearch/json")) return mosques(q);
        if (path.equals("/aladhan/v1/calendar")) return aladhan(q);
        if (path.equals("/waktusolat/v1/solat")) return jakim(q);
        if (path.equals("/esolat/index.php") && "esolatApi/takwimsolat".equals(q.get("r"))) return esolat(q);
        return null;
    }

    // ---- the app's API

    private Object token(Map<String, String> q) {
        if (!GRANT_TYPE.equals(q.get("grant_type")) || !CLIENT_ID.equals(q.get("client_id")) || !CLIENT_SECRET.equals(q.get("client_secret")))
            throw new IllegalArgumentException("invalid client");
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token_type", "Bearer");
        d.put("expires_in", 86400);
        d.put("access_token", token);
        return Collections.singletonMap("data", d);
    }

    // ---- prayer times

    private Object aladhan(Map<String, String> q) {
        double lat = num(q, "latitude"), lng = num(q, "longitude");
        int method = (int) num(q, "method"), month = (int) num(q, "month"), year = (int) num(q, "year");
        ZoneId zone;
        try { zone = ZoneId.of(q.getOrDefault("timezonestring", "")); }
        catch (Exception e) { zone = ZoneId.of("UTC"); }
        List<Object> days = new ArrayList<>();
        for (LocalDate d = LocalDate.of(year, month, 1); d.getMonthValue() == month; d = d.plusDays(1)) {
            double tz = zone.getRules().getOffset(d.atTime(12, 0)).getTotalSeconds() / 3600.0;
            // No Aladhan tuning parameter is read, such as school or tune, so a request for the
            // Hanafi Asr still gets the one-shadow-length Asr from PrayerCalc.
            int[] t = PrayerCalc.times(d, lat, lng, tz, PrayerCalc.method(method), 0);
            Map<String, String> timings = new LinkedHashMap<>();
            String[] names = {"Imsak", "Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
            // Times are bare HH:mm, while the real Aladhan calendar adds the zone abbreviation in
            // parentheses after each time and also sends Midnight, Firstthird and Lastthird, which
            // are absent here.
            for (int i = 0; i < names.length; i++) timings.put(names[i], PrayerCalc.hhmm(t[i]));
            timings.put("Sunset", PrayerCalc.hhmm(t[5]));
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("readable", d.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            date.put("timestamp", String.valueOf(ZonedDateTime.of(d.atStartOfDay(), zone).toEpochSecond()));
            date.put("gregorian", calendar(d.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), d.getDayOfMonth(),
                    d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), d.getMonthValue(),
                    d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), d.getYear(), "AD", "Anno Domini"));
            HijrahDate h = HijrahDate.from(d);
            int hd = h.get(ChronoField.DAY_OF_MONTH), hm = h.get(ChronoField.MONTH_OF_YEAR), hy = h.get(ChronoField.YEAR);
            date.put("hijri", calendar(String.format("%02d-%02d-%d", hd, hm, hy), hd,
                    d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), hm, HIJRI_MONTHS[hm - 1], hy, "AH", "Anno Hegirae"));
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("latitude", lat);
            meta.put("longitude", lng);
            meta.put("timezone", zone.getId());
            meta.put("method", Collections.singletonMap("id", method));
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("timings", timings);
            day.put("date", date);
            day.put("meta", meta);
            days.add(day);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 200);
        r.put("status", "OK");
        r.put("data", days);
        return r;
    }

    private static final String[] HIJRI_MONTHS = {"Muharram", "Safar", "Rabi al-awwal", "Rabi al-thani", "Jumada al-awwal",
            "Jumada al-thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah"};

    private static Map<String, Object> calendar(String date, int day, String weekday, int month, String monthName, int year, String abbr, String expanded) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("date", date);
        c.put("format", "DD-MM-YYYY");
        c.put("day", String.format("%02d", day));
        c.put("weekday", Collections.singletonMap("en", weekday));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("number", month);
        m.put("en", monthName);
        c.put("month", m);
        c.put("year", String.valueOf(year));
        Map<String, String> des = new LinkedHashMap<>();
        des.put("abbreviated", abbr);
        des.put("expanded", expanded);
        c.put("designation", des);
        return c;
    }

    /** The zone's coordinates from data/zones.json; unknown zones are refused. */
    private double[] zone(String code) throws IOException {
        JsonElement e = JsonParser.parseString(read("zones.json")).getAsJsonObject().get(code == null ? "" : code.toUpperCase(Locale.ROOT));
        if (e == null) throw new IllegalArgumentException("unknown zone " + code);
        return new double[] {e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    private Object jakim(Map<String, String> q) throws IOException {
        double[] z = zone(q.get("zon"));
        int year = (int) num(q, "tahun"), month = (int) num(q, "bulan");
        String bearing = String.format(Locale.ROOT, "%.2f", PrayerCalc.qibla(z[0], z[1]));
        List<Object> days = new ArrayList<>();
        for (LocalDate d = LocalDate.of(year, month, 1); d.getMonthValue() == month; d = d.plusDays(1)) {
            int[] t = PrayerCalc.times(d, z[0], z[1], 8, PrayerCalc.JAKIM, 2);
            Map<String, String> day = new LinkedHashMap<>();
            day.put("date", String.format("%02d", d.getDayOfMonth()));
            String[] keys = {"imsak", "subuh", "syuruk", "zohor", "asar", "maghrib", "iswak"};
            for (int i = 0; i < keys.length; i++) day.put(keys[i], PrayerCalc.hhmm(t[i]));
            day.put("direction", bearing);
            days.add(day);
        }
        return Collections.singletonMap("solat", days);
    }

    private Object esolat(Map<String, String> q) throws IOException {
        String code = q.getOrDefault("zone", "");
        double[] z = zone(code);
        if (!"month".equals(q.get("period"))) throw new IllegalArgumentException("period");
        int month = (int) num(q, "month");
        LocalDate first = LocalDate.of(LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).getYear(), month, 1);
        List<Object> days = new ArrayList<>();
        for (LocalDate d = first; d.getMonthValue() == month; d = d.plusDays(1)) {
            int[] t = PrayerCalc.times(d, z[0], z[1], 8, PrayerCalc.JAKIM, 2);
            Map<String, String> day = new LinkedHashMap<>();
            day.put("hijri", HijrahDate.from(d).toString().replaceAll(".* ", ""));
            day.put("date", d.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH)));
            day.put("day", d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            String[] keys = {"imsak", "fajr", "syuruk", "dhuhr", "asr", "maghrib", "isha"};
            for (int i = 0; i < keys.length; i++) day.put(keys[i], PrayerCalc.hhmm(t[i]) + ":00");
            days.add(day);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "OK!");
        r.put("serverTime", ZonedDateTime.now(ZoneId.of("Asia/Kuala_Lumpur")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("periodType", "month");
        r.put("lang", "ms_my");
        r.put("zone", code.toUpperCase(Locale.ROOT));
        r.put("bearing", String.format(Locale.ROOT, "%.2f", PrayerCalc.qibla(z[0], z[1])));
        r.put("prayerTime", days);
        return r;
    }

    // ---- places search: nearby mosques, three a page, nearest first

    private Object mosques(Map<String, String> q) throws IOException {
        // Only type=mosque with rankby=distance is accepted, and the Places key parameter is never
        // read. Wrong input raises IllegalArgumentException, which handle turns into HTTP 400,
        // whereas Google Places answers HTTP 200 with status INVALID_REQUEST.
        if (!"mosque".equals(q.get("type")) || !"distance".equals(q.get("rankby"))) throw new IllegalArgumentException("type/rankby");
        String[] at = q.getOrDefault("location", "").split(",");
        if (at.length != 2) throw new IllegalArgumentException("location");
        List<JsonObject> near = api.nearest("mosques", Double.parseDouble(at[0]), Double.parseDouble(at[1]));
        // The page token is only the start index as a decimal string and works at once. Google's
        // next_page_token is opaque, becomes valid only after a short delay, and its pages hold up
        // to 20 results, not three.
        int from = q.containsKey("pagetoken") ? Integer.parseInt(q.get("pagetoken")) : 0;
        List<Object> results = new ArrayList<>();
        for (int i = from; i < Math.min(near.size(), from + 3); i++) {
            JsonObject m = near.get(i);
            Map<String, Object> r = new LinkedHashMap<>(), loc = new LinkedHashMap<>();
            loc.put("lat", m.get("lat").getAsDouble());
            loc.put("lng", m.get("lng").getAsDouble());
            r.put("name", m.get("name").getAsString());
            r.put("vicinity", m.get("address").getAsString());
            r.put("geometry", Collections.singletonMap("location", loc));
            r.put("types", List.of("mosque", "place_of_worship"));
            results.add(r);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("results", results);
        if (from + 3 < near.size()) out.put("next_page_token", String.valueOf(from + 3));
        out.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        return out;
    }

    // ---- plumbing

    /** A picture of one solid colour, its hue worked out from the key, as PNG or JPEG bytes. */
    static byte[] picture(String key, int w, int h, String format) throws IOException {
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private Path stateConfig() {
        return Paths.get(System.getProperty("standin.states", "src/main/assets/state_config.json"));
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static double num(Map<String, String> q, String key) {
        try { return Double.parseDouble(q.get(key)); }
        catch (Exception e) { throw new IllegalArgumentException("bad " + key); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** Runs the server alone: prints its address and serves until stopped. */
    public static void main(String[] args) throws Exception {
        System.out.println(start().url());
        Thread.currentThread().join();
    }
}
