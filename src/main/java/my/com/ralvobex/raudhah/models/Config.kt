/*
 * Holds settings fields; campaign falls back to an empty list when left out, while every other
 * field must be supplied.
 */
package my.com.ralvobex.raudhah.models

data class Config(
    val campaign: List<Campaign> = emptyList(),
    val campaign_skin_enabled: Boolean,
    val custom_interstitial: Boolean,
    val custom_interstitial_url: String,
    val day_ends: String,
    val night_ends: String
)
