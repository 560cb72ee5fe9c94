/*
 * Paging counts nested under pagination: total, current_page, total_pages.
 */
package my.com.ralvobex.raudhah.models

data class Metadata(
    val pagination: Pagination
)

data class Pagination(
    val total: Int,
    val current_page: Int,
    val total_pages: Int
)
