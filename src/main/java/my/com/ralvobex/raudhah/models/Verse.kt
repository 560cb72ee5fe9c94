/*
 * Holds one numbered verse and its text; translations and mp3 lists default to empty when not
 * given.
 */
package my.com.ralvobex.raudhah.models

data class Verse(
    val sentence_number: Int,
    val text : String,
    val translations: List<VerseTranslation> = listOf(),
    val mp3: List<VerseAudio> = listOf()
)
