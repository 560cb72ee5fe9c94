package my.com.ralvobex.raudhah.adapters

import com.squareup.moshi.JsonQualifier

import kotlin.annotation.AnnotationRetention

/**
 * Custom [JsonQualifier] that instructs [Moshi] to use a custom type adapter supplied by
 * [NullToEmptyStringAdapter] to serialize/deserialize the annotated value.
 *
 *  Example:
 * ```
 * data class Shop(
 *   @Json(name = "display_name")
 *   @NullToEmptyString
 *   val name: String
 * )
 * ```
 *
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class NullToEmptyString
