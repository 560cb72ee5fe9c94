/*
 * Holds one day's timetable: Hijri and calendar dates, weekday and seven times, all as strings.
 */
package my.com.ralvobex.raudhah.models

data class PrayerTime(
	val hijri: String,
	val date: String,
	val day: String,
	val imsak: String,
	val fajr: String,
	val syuruk: String,
	val dhuhr: String,
	val asr: String,
	val maghrib: String,
	val isha: String
)
