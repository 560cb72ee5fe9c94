/*
 * Links a restaurant to a keyword by ids, with the Keyword object and timestamps.
 */
package my.com.ralvobex.raudhah.models

data class RestaurantKeyword(
		val id: Int,
		val restaurant_id: Int,
		val keyword_id: Int,
		val created_at: String,
		val updated_at: String,
		val keyword: Keyword
)
