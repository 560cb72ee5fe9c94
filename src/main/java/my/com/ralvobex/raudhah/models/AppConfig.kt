/*
 * Top-level config object whose JSON adapter Moshi generates.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfig(val config: Config)
