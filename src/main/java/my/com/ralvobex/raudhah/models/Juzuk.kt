/*
 * Plain data holder for one juz: its number, the surah and verse where it starts and ends, and a
 * creation time string.
 */
package my.com.ralvobex.raudhah.models

data class Juzuk(
    val id: Int,
    val juz_number: Int,
    val start_surah: String,
    val start_verse: Int,
    val end_surah: String,
    val end_verse: Int,
    val created_at: String
)
