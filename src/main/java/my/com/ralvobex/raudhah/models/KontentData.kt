/*
 * Holds one text entry with its id and a creation time string.
 */
package my.com.ralvobex.raudhah.models

data class KontentData(
    val id: Int,
    val text: String,
    val created_at: String
)
