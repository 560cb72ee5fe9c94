/*
 * A title and description for the language named by language_id.
 */
package my.com.ralvobex.raudhah.models

data class Translation(
    val language_id: Int,
    val title: String,
    val description: String
)
