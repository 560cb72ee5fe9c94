/*
 * A juz by number; mp3 and verses default to empty lists.
 */
package my.com.ralvobex.raudhah.models

data class JuzDetails(
    val juz_number: Int,
    val mp3: List<FullAudio> = emptyList(),
    val verses: List<Verse> = emptyList()
)
