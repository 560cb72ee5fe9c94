/*
 * Holds a keyword with its count, plus creation and update times kept as strings.
 */
package my.com.ralvobex.raudhah.models

data class Keyword(
    val id: Int,
    val keyword: String,
    val count: Int,
    val created_at: String,
    val updated_at: String
)
