@file:JvmName("NullToEmptyStringAdapterKt")

package my.com.ralvobex.raudhah.adapters

import com.squareup.moshi.internal.Util

/**
 * `true` if this set contains an annotation assignable to [annotationClass].
 *
 */
internal fun Set<Annotation>.containsAssignable(annotationClass: Class<out Annotation>): Boolean {
  // Relies on Moshi's internal Util rather than its public API.
  return Util.isAnnotationPresent(this, annotationClass)
}
