/*
 * One page of DataResult items plus its Metadata paging counts.
 */
package my.com.ralvobex.raudhah.models

data class TazkirahResponse(
    val data: List<DataResult> = emptyList(),
    val meta: Metadata
)
