package my.com.ralvobex.raudhah.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

/**
 * Custom Moshi JSON converter which will convert `null` JSON string values into an empty string.
 *
 * Use in conjunction with the [@NullToEmptyString][NullToEmptyString] annotation.
 *
 * Example:
 * ```
 * @JsonClass(generateAdapter=true)
 * data class Aviation(
 *   @Json(name="HELIPAD_TYPE") @NullToEmptyString
 *   val helipadType: String,
 *   ...
 * )
 * ```
 *
 */
object NullToEmptyStringAdapter : JsonAdapter.Factory {

  val annotationClass = NullToEmptyString::class.java

  @Suppress("UNUSED_PARAMETER")
  override fun create(type: Type,
                      annotations: MutableSet<out Annotation>,
                      moshi: Moshi): JsonAdapter<*>? {

    // Returning null lets Moshi fall through to other factories for fields without the annotation.
    return if (annotations.containsAssignable(annotationClass)) Adapter else null
  }

  private object Adapter : JsonAdapter<String>() {

    override fun fromJson(reader: JsonReader): String? {
      return when (reader.peek() ?: return null) {
        // Consumes the JSON null token and yields an empty string so a non-null String field can
        // hold it.
        JsonReader.Token.NULL -> reader.nextNull<Nothing>().let { "" }
        else -> reader.nextString()
      }
    }

    override fun toJson(writer: JsonWriter, value: String?) {
      writer.value(value.toString())
    }
  }
}

/**
 * `true` if this set contains an annotation assignable to [annotationClass].
 *
 */
internal fun Set<Annotation>.containsAssignable(annotationClass: Class<out Annotation>): Boolean {
  // Relies on Moshi's internal Util rather than its public API.
  return Util.isAnnotationPresent(this, annotationClass)
}
