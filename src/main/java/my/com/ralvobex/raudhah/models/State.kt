/*
 * A named state with its localities, empty by default.
 */
package my.com.ralvobex.raudhah.models

data class State (
    val name: String,
    val locality:List<Locality> = listOf()
)
