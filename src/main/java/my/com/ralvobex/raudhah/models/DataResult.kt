/*
 * Holds one record: an integer id, a title, a description and a creation time kept as a raw
 * string.
 */
package my.com.ralvobex.raudhah.models

data class DataResult(
    val id: Int,
    val title: String,
    val description: String,
    val created_at: String
)
