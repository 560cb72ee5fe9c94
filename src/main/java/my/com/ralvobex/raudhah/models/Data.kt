/*
 * Groups a Timings, a Date and a Meta into one value, with no logic of its own.
 */
package my.com.ralvobex.raudhah.models

data class Data(
    val timings: Timings,
    val date: Date,
    val meta: Meta
)
