/*
 * Minimal id-and-title record; DuaaDetails carries these same two fields plus more.
 */
package my.com.ralvobex.raudhah.models

data class DuaaResponse(
    val id: Int,
    val title: String
)
