/*
 * Holds one page of a paginated content response: its page numbers, item range, navigation URLs
 * and the list of items.
 */
package my.com.ralvobex.raudhah.models

data class YoutubeResponse(
    val current_page: Int,
    val data: List<ContentData> = emptyList(),
    val first_page_url: String,
    val from: Int,
    val last_page: Int,
    val last_page_url: String,
    val next_page_url: String,
    val path: String,
    val per_page: String,
    val to: Int,
    val total: Int
)
