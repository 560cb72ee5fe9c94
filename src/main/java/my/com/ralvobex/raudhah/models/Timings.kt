package my.com.ralvobex.raudhah.models

import com.squareup.moshi.Json

/**
 * One day's Aladhan times, sent under capitalised keys.
 */
data class Timings(
    @Json(name = "Imsak") val imsak: String,
    @Json(name = "Fajr") val fajr: String,
    @Json(name = "Sunrise") val sunrise: String,
    @Json(name = "Dhuhr") val dhuhr: String,
    @Json(name = "Asr") val asr: String,
    @Json(name = "Maghrib") val maghrib: String,
    @Json(name = "Isha") val isha: String
)
