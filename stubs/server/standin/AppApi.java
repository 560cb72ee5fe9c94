// Stand-in server part: the app's own API (api/v1/...) over the small data files in
// stubs/server/data; what the app reads through QuranService needs a token the server issued.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppApi {
    private final StandInServer server;

    AppApi(StandInServer server) { this.server = server; }

    /** Answers a path below /raudhah/, or null when there is no such resource. */
    Object route(String path, Map<String, String> q, String authorization) throws IOException {
        if (path.startsWith("audio/")) return audio(path.substring(6));
        if (path.startsWith("cover/") || path.startsWith("thumb/") || path.startsWith("icons/")) return picture(path);
        if (!path.startsWith("api/v1/")) return null;
        String[] p = path.substring(7).split("/");
        // what the app reads through QuranService carries the token
        boolean needsToken = !p[0].equals("playlists") && !p[0].equals("restaurants");
        if (needsToken && (authorization == null || !server.tokens.contains(authorization))) throw new SecurityException("no valid token");
        switch (p[0]) {
            case "surahs": return p.length == 1 ? surahs() : surah(Integer.parseInt(p[1]), q);
            case "juzs": return p.length == 1 ? juzs() : juz(Integer.parseInt(p[1]), q);
            case "playlists": return p.length == 1 ? playlists() : null;
            case "doa": return p.length == 2 ? doaList() : doa(Integer.parseInt(p[2]));
            case "tazkirahs": return tazkirahs(q);
            case "kata_mutiara": return kataMutiara(q);
            case "restaurants": return p.length == 2 && p[1].equals("nearby") ? restaurants(q) : null;
            default: return null;
        }
    }

    // ---- Quran

    private JsonObject quran() throws IOException {
        return JsonParser.parseString(server.read("quran.json")).getAsJsonObject();
    }

    private static JsonObject chapter(JsonObject s) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.get("id").getAsInt());
        c.addProperty("name", s.get("name").getAsString());
        c.addProperty("arabic_name", s.get("arabic_name").getAsString());
        c.addProperty("total_of_verse", s.getAsJsonArray("verses").size());
        c.addProperty("meaning", s.get("meaning").getAsString());
        return c;
    }

    private Object surahs() throws IOException {
        JsonObject quran = quran(), data = changelog(quran);
        JsonArray list = new JsonArray();
        for (JsonElement s : quran.getAsJsonArray("surahs")) list.add(chapter(s.getAsJsonObject()));
        data.add("surahs", list);
        return wrap(data);
    }

    private JsonObject changelog(JsonObject quran) {
        JsonObject d = new JsonObject();
        d.addProperty("latest_changelog", quran.get("changelog").getAsString());
        d.addProperty("latest_changelog_date", quran.get("changelog_date").getAsString());
        return d;
    }

    private Object surah(int id, Map<String, String> q) throws IOException {
        JsonObject quran = quran();
        for (JsonElement e : quran.getAsJsonArray("surahs")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("id").getAsInt() != id) continue;
            JsonObject d = changelog(quran);
            for (Map.Entry<String, JsonElement> f : chapter(s).entrySet()) d.add(f.getKey(), f.getValue());
            d.add("mp3", fullAudio("surah-" + id));
            d.add("verses", verses(s, 1, Integer.MAX_VALUE, q));
            return wrap(d);
        }
        return null;
    }

    private Object juzs() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : quran().getAsJsonArray("juzs")) {
            JsonObject j = e.getAsJsonObject(), out = new JsonObject();
            int n = j.get("juz_number").getAsInt();
            out.addProperty("id", n);
            out.addProperty("juz_number", n);
            out.addProperty("start_surah", j.get("start_surah").getAsString());
            out.addProperty("start_verse", j.getAsJsonArray("start").get(1).getAsInt());
            out.addProperty("end_surah", j.get("end_surah").getAsString());
            out.addProperty("end_verse", j.getAsJsonArray("end").get(1).getAsInt());
            out.addProperty("created_at", "2026-12-01 00:00:00");
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("juzs", list);
        return wrap(data);
    }

    /** A juz: every verse the data holds between its first and last verse. */
    private Object juz(int number, Map<String, String> q) throws IOException {
        JsonObject quran = quran();
        for (JsonElement e : quran.getAsJsonArray("juzs")) {
            JsonObject j = e.getAsJsonObject();
            if (j.get("juz_number").getAsInt() != number) continue;
            int fromSurah = j.getAsJsonArray("start").get(0).getAsInt(), fromVerse = j.getAsJsonArray("start").get(1).getAsInt();
            int toSurah = j.getAsJsonArray("end").get(0).getAsInt(), toVerse = j.getAsJsonArray("end").get(1).getAsInt();
            JsonArray verses = new JsonArray();
            for (JsonElement se : quran.getAsJsonArray("surahs")) {
                JsonObject s = se.getAsJsonObject();
                int id = s.get("id").getAsInt();
                if (id < fromSurah || id > toSurah) continue;
                verses.addAll(verses(s, id == fromSurah ? fromVerse : 1, id == toSurah ? toVerse : Integer.MAX_VALUE, q));
            }
            JsonObject d = new JsonObject();
            d.addProperty("juz_number", number);
            d.add("mp3", fullAudio("juz-" + number));
            d.add("verses", verses);
            return wrap(d);
        }
        return null;
    }

    private JsonArray verses(JsonObject s, int from, int to, Map<String, String> q) {
        int id = s.get("id").getAsInt();
        boolean english = "2".equals(q.getOrDefault("language_id", "2"));
        JsonArray out = new JsonArray();
        JsonArray verses = s.getAsJsonArray("verses");
        for (int n = from; n <= Math.min(to, verses.size()); n++) {
            JsonArray v = verses.get(n - 1).getAsJsonArray();
            JsonObject verse = new JsonObject();
            verse.addProperty("sentence_number", n);
            verse.addProperty("text", v.get(0).getAsString());
            JsonArray translations = new JsonArray();
            if (english) {
                JsonObject t = new JsonObject();
                t.addProperty("language_name", "English");
                t.addProperty("language_code", "en");
                t.addProperty("language_id", 2);
                t.addProperty("text", v.get(1).getAsString());
                translations.add(t);
            }
            verse.add("translations", translations);
            JsonObject a = new JsonObject();
            a.addProperty("id", id * 1000 + n);
            a.addProperty("surah_id", id);
            a.addProperty("verse_id", n);
            a.addProperty("reciter_id", 1);
            a.addProperty("file_name", server.url() + "/raudhah/audio/" + id + "-" + n + ".mp3");
            JsonArray mp3 = new JsonArray();
            mp3.add(a);
            verse.add("mp3", mp3);
            out.add(verse);
        }
        return out;
    }

    private JsonArray fullAudio(String name) {
        JsonObject a = new JsonObject();
        a.addProperty("file_name", server.url() + "/raudhah/audio/" + name + ".mp3");
        JsonArray list = new JsonArray();
        list.add(a);
        return list;
    }

    // ---- duaa, tadhkirah, words of wisdom

    private JsonObject content() throws IOException {
        return JsonParser.parseString(server.read("content.json")).getAsJsonObject();
    }

    private Object doaList() throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : content().getAsJsonArray("doa")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
            d.addProperty("title", e.getAsJsonObject().get("title").getAsString());
            list.add(d);
        }
        return list;
    }

    private Object doa(int id) throws IOException {
        for (JsonElement e : content().getAsJsonArray("doa")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("id").getAsInt() != id) continue;
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("title", d.get("title").getAsString());
            out.addProperty("description", d.get("description").getAsString());
            out.addProperty("created_at", "2026-11-01 08:00:00");
            out.addProperty("updated_at", "2026-11-01 08:00:00");
            out.addProperty("cleanDescription", d.get("clean").getAsString());
            return out;
        }
        return null;
    }

    static final int PER_PAGE = 10;

    /** The laravel-style meta of a page: pagination with total, current_page and total_pages. */
    private static JsonObject meta(int total, int page) {
        JsonObject pagination = new JsonObject(), meta = new JsonObject();
        pagination.addProperty("total", total);
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_pages", (total + PER_PAGE - 1) / PER_PAGE);
        meta.add("pagination", pagination);
        return meta;
    }

    private Object tazkirahs(Map<String, String> q) throws IOException {
        JsonArray all = content().getAsJsonArray("tazkirah"), data = new JsonArray();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            JsonObject t = all.get(i).getAsJsonObject(), d = new JsonObject();
            d.addProperty("id", i + 1);
            d.addProperty("title", t.get("title").getAsString());
            d.addProperty("description", t.get("description").getAsString());
            d.addProperty("created_at", String.format("2026-11-%02d 09:00:00", i + 1));
            data.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("meta", meta(all.size(), page));
        return o;
    }

    private Object kataMutiara(Map<String, String> q) throws IOException {
        JsonArray all = content().getAsJsonArray("kata_mutiara"), data = new JsonArray();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            JsonObject d = new JsonObject();
            d.addProperty("id", i + 1);
            d.addProperty("text", all.get(i).getAsString());
            d.addProperty("created_at", String.format("2026-10-%02d 09:00:00", i + 1));
            data.add(d);
        }
        JsonObject kata = new JsonObject(), inner = new JsonObject();
        inner.add("data", data);
        inner.add("meta", meta(all.size(), page));
        kata.add("kata_mutiara", inner);
        return wrap(kata);
    }

    // ---- places

    /** The data's places of one kind, nearest to (lat, lng) first, each with its distance in km. */
    List<JsonObject> nearest(String kind, double lat, double lng) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(server.read("places.json")).getAsJsonObject().getAsJsonArray(kind)) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("km", km(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
            all.add(p);
        }
        all.sort((a, b) -> Double.compare(a.get("km").getAsDouble(), b.get("km").getAsDouble()));
        return all;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object restaurants(Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.get("lat")), lng = Double.parseDouble(q.get("lng"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        List<JsonObject> near = nearest("restaurants", lat, lng);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(near.size(), page * PER_PAGE); i++) {
            JsonObject r = near.get(i), o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("title", r.get("title").getAsString());
            o.addProperty("image_url_link", "");
            o.addProperty("price", r.get("price").getAsInt());
            o.addProperty("lat", r.get("lat").getAsDouble());
            o.addProperty("lng", r.get("lng").getAsDouble());
            o.addProperty("address", r.get("address").getAsString());
            for (String s : new String[] {"contact_details", "facebook_link", "instagram_id", "youtube_video_id", "ooyala_video_id",
                    "facebook_page_id", "ooyala_short_video_id", "price_range_type"}) o.addProperty(s, "");
            o.addProperty("type", r.get("type").getAsString());
            for (String n : new String[] {"number_of_likes", "update_count", "featured", "is_hidden", "off_peak_id", "like"}) o.addProperty(n, 0);
            o.addProperty("created_at", "2026-11-01 10:00:00");
            o.addProperty("updated_at", "2026-11-01 10:00:00");
            o.addProperty("halal_type", "certified");
            o.addProperty("distance", String.format(java.util.Locale.ROOT, "%.2f", r.get("km").getAsDouble()));
            o.addProperty("user_liked", false);
            o.addProperty("user_favourite", false);
            list.add(o);
        }
        return list;
    }

    // ---- videos

    JsonObject media() throws IOException {
        return JsonParser.parseString(server.read("media.json")).getAsJsonObject();
    }

    private Object playlists() throws IOException {
        JsonObject media = media();
        JsonArray list = new JsonArray();
        for (JsonElement e : media.getAsJsonArray("playlists")) {
            JsonObject p = e.getAsJsonObject(), out = new JsonObject();
            String id = p.get("id").getAsString();
            out.addProperty("endpoint", "playlist/" + id);
            out.addProperty("publishedAt", p.get("publishedAt").getAsString());
            out.addProperty("title", p.get("title").getAsString());
            out.addProperty("description", p.get("description").getAsString());
            out.addProperty("cover", server.url() + "/raudhah/cover/" + id + ".png");
            out.addProperty("itemCount", media.getAsJsonObject("videos").getAsJsonArray(id).size());
            out.addProperty("order", p.get("order").getAsInt());
            out.addProperty("type", p.get("type").getAsInt());
            list.add(out);
        }
        JsonObject o = new JsonObject();
        o.add("playlists", list);
        return o;
    }

    /** A channel playlist's videos, a page of per_page at a time, in the paginator's shape. */
    Object channelPlaylist(String id, Map<String, String> q) throws IOException {
        JsonObject media = media();
        JsonArray all = media.getAsJsonObject("videos").getAsJsonArray(id);
        if (all == null) return null;
        String channelId = media.getAsJsonObject("channel").get("id").getAsString();
        String channelTitle = media.getAsJsonObject("channel").get("title").getAsString();
        List<JsonObject> videos = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JsonObject v = all.get(i).getAsJsonObject(), d = new JsonObject();
            String vid = v.get("video_id").getAsString();
            d.addProperty("id", i + 1);
            d.addProperty("video_id", vid);
            d.addProperty("etag", Integer.toHexString(vid.hashCode()));
            d.addProperty("published_at", v.get("published_at").getAsString());
            d.addProperty("playlist_id", id);
            d.addProperty("channel_id", channelId);
            d.addProperty("video_title", v.get("title").getAsString());
            d.addProperty("channel_title", channelTitle);
            d.addProperty("description", v.get("description").getAsString());
            for (String[] s : THUMB_SIZES) {
                d.addProperty(s[0] + "_thumbnail_url", server.url() + "/raudhah/thumb/" + vid + "/" + s[0] + ".jpg");
                d.addProperty(s[0] + "_thumbnail_width", Integer.valueOf(s[1]));
                d.addProperty(s[0] + "_thumbnail_height", Integer.valueOf(s[2]));
            }
            d.addProperty("category_id", 27);
            d.addProperty("live_broadcast_content", "none");
            d.addProperty("tags", "");
            d.addProperty("position", String.valueOf(i));
            for (String count : new String[] {"like_count", "view_count", "dislike_count", "comment_count", "favorite_count"}) d.addProperty(count, 0);
            d.addProperty("duration", v.get("duration").getAsString());
            d.addProperty("dimension", "2d");
            d.addProperty("definition", "hd");
            d.addProperty("caption", "false");
            d.addProperty("licensed_content", "true");
            d.addProperty("projection", "rectangular");
            d.addProperty("upload_status", "processed");
            d.addProperty("privacy_status", "public");
            d.addProperty("flag", 1);
            d.addProperty("created_at", v.get("published_at").getAsString());
            d.addProperty("updated_at", v.get("published_at").getAsString());
            videos.add(d);
        }
        return page(videos, q, server.url() + "/tube/playlist/" + id, 10);
    }

    private static final String[][] THUMB_SIZES = {{"default", "120", "90"}, {"medium", "320", "180"}, {"high", "480", "360"}, {"standard", "640", "480"}, {"maxres", "1280", "720"}};

    // ---- pictures: each one a single colour worked out from its path, so items tell apart

    /** A playlist's cover, a video's thumbnail in one of its sizes, or a campaign icon the config names. */
    private Object picture(String path) throws IOException {
        String[] p = path.split("/");
        if (p[0].equals("icons")) return p.length == 2 && server.read("app_config.json").contains("\"{server}/raudhah/" + path + "\"")
                ? StandInServer.picture(path, 96, 96, "png") : null;
        JsonObject media = media();
        if (p[0].equals("cover") && p.length == 2 && p[1].endsWith(".png")) {
            for (JsonElement e : media.getAsJsonArray("playlists"))
                if ((e.getAsJsonObject().get("id").getAsString() + ".png").equals(p[1])) return StandInServer.picture(path, 320, 180, "png");
        }
        if (p[0].equals("thumb") && p.length == 3) {
            boolean known = false;
            for (Map.Entry<String, JsonElement> list : media.getAsJsonObject("videos").entrySet())
                for (JsonElement v : list.getValue().getAsJsonArray()) known |= v.getAsJsonObject().get("video_id").getAsString().equals(p[1]);
            for (String[] s : THUMB_SIZES)
                if (known && p[2].equals(s[0] + ".jpg")) return StandInServer.picture(path, Integer.parseInt(s[1]), Integer.parseInt(s[2]), "jpg");
        }
        return null;
    }

    /** One page of a list in the paginator's shape; prev/next are null on the first/last page. */
    static JsonObject page(List<JsonObject> items, Map<String, String> q, String path, int perPage) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int last = Math.max(1, (items.size() + perPage - 1) / perPage);
        int from = (page - 1) * perPage;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + perPage); i++) data.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("first_page_url", path + "?page=1");
        // From and to are given even for an empty page; for example, page 3 of 20 items at 10 per
        // page gives from 21 and to 20, while Laravel's paginator gives null for both.
        o.addProperty("from", from + 1);
        o.addProperty("last_page", last);
        o.addProperty("last_page_url", path + "?page=" + last);
        o.addProperty("next_page_url", page < last ? path + "?page=" + (page + 1) : null);
        o.addProperty("path", path);
        o.addProperty("per_page", perPage);
        o.addProperty("prev_page_url", page > 1 ? path + "?page=" + (page - 1) : null);
        o.addProperty("to", from + data.size());
        o.addProperty("total", items.size());
        o.add("data", data);
        return o;
    }

    /**
     * A recitation stands in as a tone (8 kHz 8-bit mono WAV), 20 to 79 seconds long by
     * its name, so that players and downloads have real bytes of a known length.
     */
    static byte[] audio(String name) {
        if (!name.endsWith(".mp3")) return null;
        int rate = 8000, samples = rate * (20 + Math.abs(name.hashCode()) % 60);
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    private static JsonObject wrap(JsonObject data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }
}
