/*
 * Ties one audio file_name to its surah, verse and reciter by integer ids.
 */
package my.com.ralvobex.raudhah.models

data class VerseAudio(
    val id: Int,
    val surah_id: Int,
    val verse_id: Int,
    val reciter_id: Int,
    val file_name: String
)
