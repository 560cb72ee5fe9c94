/*
 * Turns geocoder results and prayer-timetable strings into values the app can use, and picks a
 * calculation-method constant from a country name. getCurrentLocation wraps a reverse-geocode
 * lookup in an RxJava Single, and getDistrict reduces one resulting Address to a single place
 * name. The date and time converters share the SimpleDateFormat fields of one instance, obtained
 * through getInstance.
 */
package my.com.ralvobex.raudhah.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log

import io.reactivex.Single

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import my.com.ralvobex.raudhah.core.AppConstants

class PrayerTimeHelper {

    /**
     * Target output format for dates: two-digit day, two-digit month, four-digit year.
     */
    private val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
    /**
     * The same day-month-year layout, but with a month abbreviation spelled in English (MMM) or in
     * Malay (the next field).
     */
    private val fullMFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
    private val fmyFormatter = SimpleDateFormat("dd-MMM-yyyy", Locale("ms", "MY"))
    private val tformatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val nosecFormatter = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    /**
     * Returns the first non-empty field in the order locality, subAdminArea, adminArea,
     * countryName, subLocality; a null address, no usable field or any exception yields an empty
     * string.
     */
    fun getDistrict(addr: Address?): String {

        return try {
            if (addr == null) ""
            else {
                if (!addr.locality.isNullOrEmpty()) addr.locality
                else if (!addr.subAdminArea.isNullOrEmpty()) addr.subAdminArea
                else if (!addr.adminArea.isNullOrEmpty()) addr.adminArea
                else if (!addr.countryName.isNullOrEmpty()) addr.countryName
                else if (!addr.subLocality.isNullOrEmpty()) addr.subLocality
                else ""

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Asks for at most one address; the lookup runs on whatever scheduler the subscriber supplies,
     * and any exception from the Geocoder is delivered through onError instead of being thrown.
     */
    fun getCurrentLocation(context: Context, lat: Double, lon: Double): Single<List<Address>> {
        return Single.create { e ->
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                val addresses = geocoder.getFromLocation(lat, lon, 1)

                e.onSuccess(addresses)
            } catch (ex: Exception) {

                e.onError(ex)
            }
        }
    }

    // Parses an English month name first, otherwise falls back to Malay month names
    @Throws(ParseException::class)
    fun convertToStandardDate(dateStr: String): String {
        // Both branches emit dd-MM-yyyy, so a day, month abbreviation and year come back with the
        // month as a two-digit number.
        return if (checkDateFormat(dateStr)) {
            val d = fullMFormatter.parse(dateStr) ?: Date()
            formatter.format(d)
        } else {
            val d = fmyFormatter.parse(dateStr) ?: Date()
            formatter.format(d)
        }
    }


    /**
     * Returns true only when the English month-abbreviation pattern parses; the ParseException is
     * caught here, so callers get a flag rather than an exception.
     */
    fun checkDateFormat(dateStr: String): Boolean {
        return try {
            val date = fullMFormatter.parse(dateStr)
            Log.e("dateFormat", "$date is valid")
            true
        } catch (pe: ParseException) {
            Log.e("dateFormat", "date is not valid")
            false
        }
    }

    /**
     * Drops the seconds: "13:45:30" becomes "13:45". Input that does not match HH:mm:ss throws
     * ParseException.
     */
    @Throws(ParseException::class)
    fun convertToStandardTime(dateStr: String): String {
        val d = tformatter.parse(dateStr)
        return nosecFormatter.format(d)
    }

    companion object {

        @Volatile
        private var instance: PrayerTimeHelper? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized keeps two threads from each creating one.
         */
        fun getInstance(): PrayerTimeHelper {

            return instance ?: synchronized(this) {
                instance ?: PrayerTimeHelper().also { instance = it }
            }
        }
    }

    /**
     * Case-insensitive substring checks run top to bottom and the first match wins, so "Kingdom of
     * Saudi Arabia" gives MAKKAH_UMM_AL_QURA_UNI; null, empty or unmatched names fall back to
     * MUSLIM_WORLD_LEAGUE.
     */
    fun getPrayerMethods(country: String?): Int {
        return when {
            country.isNullOrEmpty() -> AppConstants.MUSLIM_WORLD_LEAGUE
            country.contains("Pakistan", true) ->
                AppConstants.KARACHI_UNI_ISLAMIC_SCIENCES
            country.contains("United States", true) ->
                AppConstants.ISLAMIC_SOCIETY_NORTH_AMERICA
            country.contains("Saudi Arabia", true) ->
                AppConstants.MAKKAH_UMM_AL_QURA_UNI
            country.contains("Egypt", true) ->
                AppConstants.EGYPTIAN_GEN_AUTH_SURVEY
            country.contains("Iran", true) ->
                AppConstants.TEHRAN_INSTITUTE_GEOPHYSICS
            country.contains("Emirates", true) ||
                    country.contains("Bahrain", true) ||
                    country.contains("Oman", true) ->
                AppConstants.GULF_REGION
            country.contains("Qatar", true) ->
                AppConstants.QATAR
            country.contains("Kuwait", true) ->
                AppConstants.KUWAIT
            country.contains("Singapore", true) ->
                AppConstants.SINGAPORE_MAJLIS_UGAMA_ISLAM

            country.contains("France", true) ->
                AppConstants.FRANCE_UNION_ORGANIZATION_ISLAMIC
            country.contains("Turkey", true) ->
                AppConstants.TURKEY_DIYANET
            country.contains("Russia", true) ->
                AppConstants.RUSSIA_SPIRITUAL_ADMIN_MUSLIM

            else -> AppConstants.MUSLIM_WORLD_LEAGUE
        }
    }
}
