package my.com.ralvobex.raudhah.models

/**
 * The recitation of a whole surah or juz.
 */
data class FullAudio(
    val file_name: String
)
