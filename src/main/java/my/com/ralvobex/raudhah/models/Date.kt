/*
 * Holds readable and timestamp strings plus two Calendar values; the Moshi @Json names equal the
 * property names, so the keys map directly.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.Json

data class Date(
    val readable: String,
    val timestamp: String,

    @Json(name = "gregorian")
    val gregorian: Calendar,

    @Json(name = "hijri")
    val hijri: Calendar
)
