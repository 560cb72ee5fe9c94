/*
 * Pairs a weekday's en name with an ar name that defaults to an empty string but may also be null.
 */
package my.com.ralvobex.raudhah.models

data class Weekday(
    val en: String,
    val ar: String? = ""
)
