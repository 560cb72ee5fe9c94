/*
 * Immutable value holder whose mp3 and verses lists default to empty when a caller omits them.
 */
package my.com.ralvobex.raudhah.models

data class Details(
    val latest_changelog: String,
    val latest_changelog_date: String,
    val id: Int,
    val name: String,
    val arabic_name: String,
    val total_of_verse: Int,
    val meaning: String,
    val mp3: List<FullAudio> = emptyList(),
    val verses: List<Verse> = emptyList()
)
