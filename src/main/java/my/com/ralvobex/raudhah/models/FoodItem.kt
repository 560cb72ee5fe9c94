/*
 * Immutable food entry in which no field has a default, so all must be supplied; is_hidden is an
 * Int.
 */
package my.com.ralvobex.raudhah.models

data class FoodItem(
    val id: Int,
    val title: String,
    val image_url_link: String,
    val price: Float,
    val lat: Double,
    val lng: Double,
    val update_count: Int,
    val restaurant_id: String,
    val created_at: String,
    val updated_at: String,
    val like: Int,
    val is_hidden: Int,
)
