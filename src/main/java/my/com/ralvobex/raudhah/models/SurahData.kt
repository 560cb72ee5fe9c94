/*
 * Surah list plus the latest changelog text and date; surahs defaults empty.
 */
package my.com.ralvobex.raudhah.models

data class SurahData(
        val latest_changelog:String,
        val latest_changelog_date:String,
        val surahs: List<Chapters> = listOf()
)
