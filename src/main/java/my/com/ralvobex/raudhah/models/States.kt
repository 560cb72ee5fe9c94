/*
 * Top-level wrapper for the states; a missing list defaults to empty.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class States (
    val states:List<State> = listOf()
)
