package my.com.ralvobex.raudhah.models

/**
 * One day's opening hours of a restaurant.
 */
data class Operation(
    val day: String,
    val open_time: String,
    val close_time: String
)
