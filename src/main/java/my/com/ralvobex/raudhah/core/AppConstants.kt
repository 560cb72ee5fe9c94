/*
 * Gathers the literals that separate parts of the app must agree on, so a preference written by
 * one screen or an extra put by one activity is read back under the very same string elsewhere.
 * Only SERVER is worked out at run time, once, when the object is first used, from the
 * raudhah.server system property or a local default. Each endpoint string is built from it at that
 * moment and keeps its value for the life of the process. Everything else is a compile-time
 * constant.
 */
package my.com.ralvobex.raudhah.core

/**
 * Keys, codes, names and endpoints shared by the whole app.
 */
object AppConstants {

    // Every endpoint hangs off this one base URL, set by the system property "raudhah.server".
    private val SERVER: String = System.getProperty("raudhah.server", "http://127.0.0.1:8080").trimEnd('/')

    /**
     * SERVER has all trailing slashes trimmed, so a property value written with or without a
     * closing "/" still gives exactly one slash before raudhah/. Each endpoint then ends in "/",
     * the form Retrofit needs in a base URL so that relative paths are appended to it.
     */
    val RAUDHAH_ENDPOINT = "$SERVER/raudhah/"
    val ALADHAN_ENDPOINT = "$SERVER/aladhan/"
    val MALAYSIA_PRAYER_ENDPOINT = "$SERVER/waktusolat/"
    val JAKIM_ENDPOINT = "$SERVER/esolat/"
    val URL_YOUTUBE_CACHE = "$SERVER/tube/"
    val PLACES_ENDPOINT = "$SERVER/places/"
    val NAMES_IMG_ENDPOINT = "$SERVER/storage/Raudhah/99-names/"

    // OAuth client credentials of the app's API
    const val GRANT_TYPE = "client_credentials"
    const val CLIENT_ID = 2
    const val CLIENT_SECRET = "raudhah-android-client"

    const val GOOGLE_PLAY_API = "raudhah-google-api-key"
    const val LOTAME_CLIENT_ID = 12749
    const val ANALYTICS_PREFIX = "Android - "

    // Preference keys
    const val ACCESS_TOKEN = "access_token"
    const val COUNTRY = "country"
    const val CITY = "city"
    const val STATE = "state"
    const val SUBLOCAL = "sublocal"
    const val CURRENT_LATITUDE = "current_latitude"
    const val CURRENT_LONGITUDE = "current_longitude"
    const val PRAYER_CAL_METHOD = "prayer_cal_method"
    const val HIJRI_DATE_OFFSET = "hijri_date_offset"
    const val PREF_TASBIH_TOTAL = "pref_tasbih_total"
    const val PREF_TICKER_SOUND = "pref_ticker_sound"
    /**
     * Each of the eight prayer names further down has its own enabled key here, from Imsak through
     * Isyak, in the same order.
     */
    const val IMSAK_NOTE_ENABLED = "imsak_note_enabled"
    const val SUBUH_NOTE_ENABLED = "subuh_note_enabled"
    const val SYURUK_NOTE_ENABLED = "syuruk_note_enabled"
    const val DHUHA_NOTE_ENABLED = "dhuha_note_enabled"
    const val ZOHOR_NOTE_ENABLED = "zohor_note_enabled"
    const val ASAR_NOTE_ENABLED = "asar_note_enabled"
    const val MAGHRIB_NOTE_ENABLED = "maghrib_note_enabled"
    const val ISYAK_NOTE_ENABLED = "isyak_note_enabled"

    // Remote Config keys
    const val APP_CONFIG = "APP_CONFIG"
    const val STATE_CONFIG = "STATE_CONFIG"

    // Intent extras
    const val NOTIFICATION = "notification"
    const val NOTIFICATION_ID = "notification_id"
    const val DOWNLOAD_LINK = "download_link"
    const val DOWNLOAD_FILE = "download_file"
    const val DOWNLOAD_COMPLETED = "download_completed"
    const val VIDEO_ID = "video_id"
    const val VIDEO_TITLE = "video_title"
    const val YOUTUBE_PLAYLIST = "youtube_playlist"

    // Request codes
    const val LOCATION_PERMISSION_REQUEST = 1001
    const val GPS_REQUEST = 1002

    // Activity states for the analytics pulse
    const val ACTIVITY_START = 1
    const val ACTIVITY_PAUSE = 2
    const val ACTIVITY_DESTROY = 3

    // Prayer names, shown in the UI and used as notification channels
    const val IMSAK = "Imsak"
    const val SUBUH = "Subuh"
    const val SYURUK = "Syuruk"
    const val DHUHA = "Dhuha"
    const val ZOHOR = "Zohor"
    const val ASAR = "Asar"
    const val MAGHRIB = "Maghrib"
    const val ISYAK = "Isyak"

    // Prayer-time calculation methods, numbered as the Aladhan API numbers them
    const val KARACHI_UNI_ISLAMIC_SCIENCES = 1
    const val ISLAMIC_SOCIETY_NORTH_AMERICA = 2
    const val MUSLIM_WORLD_LEAGUE = 3
    const val MAKKAH_UMM_AL_QURA_UNI = 4
    const val EGYPTIAN_GEN_AUTH_SURVEY = 5
    const val TEHRAN_INSTITUTE_GEOPHYSICS = 7
    const val GULF_REGION = 8
    const val KUWAIT = 9
    const val QATAR = 10
    const val SINGAPORE_MAJLIS_UGAMA_ISLAM = 11
    const val FRANCE_UNION_ORGANIZATION_ISLAMIC = 12
    const val TURKEY_DIYANET = 13
    const val RUSSIA_SPIRITUAL_ADMIN_MUSLIM = 14

    // Cities whose zone depends on the area named in the address (utils/ZoneCode)
    const val MERSING_RULES = "Mersing"
    const val MERSING_SPECIAL_1 = "Pulau Aur"
    const val MERSING_SPECIAL_2 = "Pulau Pemanggil"
    const val BENTONG_RULES = "Bentong"
    const val BENTONG_SPECIAL_1 = "Genting Sempah"
    const val BENTONG_SPECIAL_2 = "Janda Baik"
    const val BENTONG_SPECIAL_3 = "Bukit Tinggi"
    /**
     * The town is kept under both spellings, Gerik and Grik, while its two special areas carry
     * only the GRIK_ prefix.
     */
    const val GERIK_RULES = "Gerik"
    const val GRIK_RULES = "Grik"
    const val GRIK_SPECIAL_1 = "Temengor"
    const val GRIK_SPECIAL_2 = "Belum"
    const val TAIPING_RULES = "Taiping"
    const val TAIPING_SPECIAL = "Bukit Larut"
    const val LAWAS_RULES = "Lawas"
    const val LAWAS_SPECIAL = "Trusan"

    // Defaults: Kuala Lumpur
    const val DEFAULT_COUNTRY = "Malaysia"
    const val DEFAULT_STATE = "Wilayah Persekutuan Kuala Lumpur"
    /**
     * Decimal degrees, positive for north latitude and east longitude.
     */
    const val DEFAULT_LAT = 3.139003
    const val DEFAULT_LON = 101.686855

    // Nearby search query
    const val PLACES_Q_LOCATION = "location"
    const val PLACES_Q_RANKBY = "rankby"
    const val PLACES_Q_TYPE = "type"
    const val PLACES_Q_KEY = "key"
    const val PLACES_Q_NEXTPAGE = "pagetoken"
    const val PLACES_RANKBY_DISTANCE = "distance"
    const val PLACES_TYPE_MOSQUE = "mosque"

    // Quran
    const val SURAS_LABEL = "Surah"
    const val JUZ_LABEL = "Juz"
    const val POP_SURAH_LABEL = "Popular"
    const val VERSES_LABEL = "Verses"
    /**
     * 1 marks a surah and 2 a juz; any other value is neither.
     */
    const val TYPE_SURAH = 1
    const val TYPE_JUZ = 2
}
