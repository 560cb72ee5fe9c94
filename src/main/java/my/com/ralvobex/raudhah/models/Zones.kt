/*
 * Describes one zone by area code, area, latitude and longitude, all kept as Strings read from
 * capitalised, spaced JSON keys.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Zones(
    @Json(name = "Area Code")
    val areaCode: String,
    @Json(name = "Area")
    val area: String,
    @Json(name = "Latitude")
    val latitude: String,
    @Json(name = "Longitude")
    val longitude: String
)
