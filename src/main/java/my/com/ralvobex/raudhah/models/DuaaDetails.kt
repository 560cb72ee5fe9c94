/*
 * Immutable record that keeps description and a separate cleanDescription as plain strings.
 */
package my.com.ralvobex.raudhah.models

data class DuaaDetails(
    val id: Int,
    val title: String,
    val description: String,
    val created_at: String,
    val updated_at: String,
    val cleanDescription: String
)
