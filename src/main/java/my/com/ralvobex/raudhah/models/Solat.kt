/*
 * Holds one date's prayer times and a direction as strings; isyak is read from the JSON key
 * "iswak".
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.Json

data class Solat (
		val date:String,
		val imsak:String,
		val subuh:String,
		val syuruk:String,
		val zohor:String,
		val asar:String,
		val maghrib:String,
		@Json(name = "iswak")
		val isyak:String,
        val direction:String
)
