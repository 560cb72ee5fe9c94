/*
 * Holds untyped Fajr and Isha values; each accepts any type.
 */
package my.com.ralvobex.raudhah.models

data class Params(
		val Fajr: Any,
		val Isha: Any
)
