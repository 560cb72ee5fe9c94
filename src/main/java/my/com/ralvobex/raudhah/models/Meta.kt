package my.com.ralvobex.raudhah.models

/**
 * Where and how an Aladhan day was calculated.
 */
data class Meta(
    val latitude: Double,
    val longitude: Double,
    val timezone: String
)
