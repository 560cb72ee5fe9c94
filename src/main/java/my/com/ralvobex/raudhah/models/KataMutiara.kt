/*
 * Wraps a list of text entries together with one required Metadata value.
 */
package my.com.ralvobex.raudhah.models

data class KataMutiara(
    val data: List<KontentData> = emptyList(),
    val meta: Metadata
)
