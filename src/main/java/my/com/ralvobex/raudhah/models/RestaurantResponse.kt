/*
 * Holds one restaurant's details in a single immutable value, with scalar attributes first and
 * related collections such as media, hours, keywords, comments and food items after them.
 */
package my.com.ralvobex.raudhah.models

/**
 * As a data class, equality, copy and toString cover every property below. Scalars have no
 * defaults, so each must be supplied, while the ten lists default to empty. Flags like featured
 * and is_hidden are Int, and user_liked and user_favourite are Any, so callers must check types
 * before use.
 */
data class RestaurantResponse
(
    val id : Int,
    val title : String,
    val image_url_link : String,
    val price : Int,
    val lat : Double,
    val lng : Double,
    val address : String,
    val contact_details : String,
    val facebook_link : String,
    val instagram_id : String,
    val type : String,
    val youtube_video_id : String,
    val ooyala_video_id : String,
    val number_of_likes : Int,
    val update_count : Int,
    val created_at : String,
    val updated_at : String,
    val facebook_page_id : String,
    val featured : Int,
    val is_hidden : Int,
    val price_range_type : String,
    val off_peak_id : Int,
    val halal_type : String,
    val ooyala_short_video_id : String,
    val like : Int,
    val distance : String,
    val user_liked : Any,
    val user_favourite : Any,

    val media_management_food : List<Media> = emptyList(),
    val media_management_menu : List<Media> = emptyList(),
    val media_management_video : List<Media> = emptyList(),
    val translation : List<Translation> = emptyList(),
    val operating_hours : List<Operation> = emptyList(),
    val restaurant_keywords : List<RestaurantKeyword> = emptyList(),
    val restaurant_comment : List<Comments> = emptyList(),
    val fooditems : List<FoodItem> = emptyList(),
    val restaurant_promotion : List<FoodItem> = emptyList(),
    val review : List<Comments> = emptyList()
)
