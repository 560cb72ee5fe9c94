/*
 * Moshi adapter for AuthService.AuthData. When reading, it walks the JSON object, hands the "data"
 * value to the Data adapter and skips every other key. When writing, it emits an object containing
 * only "data". A null or absent "data" throws, so a parsed AuthData always holds a Data.
 */
package my.com.ralvobex.raudhah.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthService_AuthDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthService.AuthData>() {
  /**
   * Index 0 in selectName below corresponds to the "data" key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val dataAdapter: JsonAdapter<AuthService.Data> = moshi.adapter<AuthService.Data>(AuthService.Data::class.java, emptySet(),
      "data")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AuthService.AuthData").append(')') }

  override fun fromJson(reader: JsonReader): AuthService.AuthData {
    var data: AuthService.Data? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If "data" appears more than once, the last value wins.
      when (reader.selectName(options)) {
        0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuthService.AuthData(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AuthService.AuthData?) {
    // Null is rejected here; wrap the adapter with nullSafe() to write null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
