/*
 * Holds one chapter record: an integer id, a name, an Arabic name, a verse count and the meaning
 * text.
 */
package my.com.ralvobex.raudhah.models

data class Chapters(
    val id: Int,
    val name: String,
    val arabic_name: String,
    val total_of_verse: Int,
    val meaning: String
)
