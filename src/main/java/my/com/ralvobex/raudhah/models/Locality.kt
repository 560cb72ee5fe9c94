/*
 * Holds a name and a code; filter is the only field that may be null.
 */
package my.com.ralvobex.raudhah.models

data class Locality(
    val name: String,
    val filter: String?,
    val code: String
)
