/*
 * Immutable response record; prayerTime defaults to an empty list when a caller omits it.
 */
package my.com.ralvobex.raudhah.models

data class DirectJakimResponse(
    val status: String,
    val serverTime: String,
    val periodType: String,
    val lang: String,
    val zone: String,
    val bearing: String,
    val prayerTime: List<PrayerTime> = emptyList()
)
