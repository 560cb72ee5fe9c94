/*
 * Holds a single next value, declared non-null as a String.
 */
package my.com.ralvobex.raudhah.models

data class Links(
    val next: String
)
