/*
 * Describes a campaign with an enabled flag, a title, a link and an icon.
 */
package my.com.ralvobex.raudhah.models

data class Campaign(val enabled: Boolean,
                    val title: String,
                    val url: String,
                    val icon: String)
