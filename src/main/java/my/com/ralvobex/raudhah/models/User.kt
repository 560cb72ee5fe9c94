/*
 * Immutable user record with an int id, string UID, profile text, a token, separate facebook,
 * google and twitter UIDs and string timestamps, all required, with generated equality and copy.
 */
package my.com.ralvobex.raudhah.models

data class User(
    val id: Int,
    val UID: String,
    val name: String,
    val email: String,
    val token: String,
    val image_url: String,
    val location: String,
    val description: String,
    val facebook_uid: String,
    val google_uid: String,
    val twitter_uid: String,
    val remember_token: String,
    val created_at: String,
    val updated_at: String
)
