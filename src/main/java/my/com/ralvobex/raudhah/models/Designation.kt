/*
 * Pairs an abbreviated string with an expanded string, and both must be supplied.
 */
package my.com.ralvobex.raudhah.models

data class Designation(
    val abbreviated: String,
    val expanded: String
)
