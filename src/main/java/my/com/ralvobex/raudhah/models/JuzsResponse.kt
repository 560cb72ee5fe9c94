/*
 * The juz list arrives under data.juzs; juzs defaults to empty.
 */
package my.com.ralvobex.raudhah.models

data class JuzsResponse(
    val data: JuzsData
)

data class JuzsData(
    val juzs: List<Juzuk> = emptyList()
)
