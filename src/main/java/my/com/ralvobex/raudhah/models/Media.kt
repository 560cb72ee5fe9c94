/*
 * Holds one media entry for a restaurant, with URL and thumbnail links, type, two order values,
 * two Int status fields and a caption.
 */
package my.com.ralvobex.raudhah.models

data class Media(
    val id: Int,
    val user_id: Any,
    val restaurant_id: Int,
    val url_link: String,
    val thumbnail_link: String,
    val type: Int,
    val single_order: Int,
    val all_order: Int,
    val is_approved: Int,
    val is_checked: Int,
    val created_at: String,
    val caption: String
)
