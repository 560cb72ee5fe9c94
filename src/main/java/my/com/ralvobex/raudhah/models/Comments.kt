/*
 * Holds one comment: its text, a restaurant id, a user id, timestamps kept as raw strings, and the
 * nested User.
 */
package my.com.ralvobex.raudhah.models

data class Comments(
    val id: Int,
    val restaurant_id: Int,
    val user_id: Int,
    val comment: String,
    val created_at: String,
    val updated_at: String,
    val user: User
)
