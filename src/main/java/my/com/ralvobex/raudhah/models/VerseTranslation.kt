/*
 * Holds one verse text in a language, identified by name, code and numeric id.
 */
package my.com.ralvobex.raudhah.models

data class VerseTranslation(
    val language_name: String,
    val language_code: String,
    val language_id: Int,
    val text: String
)
