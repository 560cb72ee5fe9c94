/*
 * Wraps a single required Details value under the JSON key data.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurahModel(
    val data:Details
)
