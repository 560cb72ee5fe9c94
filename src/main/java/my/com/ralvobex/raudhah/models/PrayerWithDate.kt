package my.com.ralvobex.raudhah.models

/**
 * A prayer's time ("HH:mm") on a date ("dd-MM-yyyy").
 */
data class PrayerWithDate(
    val name: String,
    val time: String,
    val date: String
)
