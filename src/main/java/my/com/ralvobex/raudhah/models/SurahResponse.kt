/*
 * Top-level response holding the SurahData under the JSON key data.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurahResponse(
        val data: SurahData
)
