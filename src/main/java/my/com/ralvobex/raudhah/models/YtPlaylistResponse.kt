package my.com.ralvobex.raudhah.models

/**
 * Here per_page is an Int; prev_page_url and next_page_url are null on the first and last page.
 */
data class YtPlaylistResponse(
    val current_page: Int,
    val first_page_url: String,
    val from: Int,
    val last_page: Int,
    val last_page_url: String,
    val next_page_url: String?,
    val path: String,
    val per_page: Int,
    val prev_page_url: String?,
    val to: Int,
    val total: Int,
    val data: List<YtData> = emptyList()
)
