package my.com.ralvobex.raudhah.models

/**
 * A month of JAKIM times for one zone, a row a day.
 */
data class JakimResponse(
    val solat: List<Solat> = emptyList()
)
