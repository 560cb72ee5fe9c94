/*
 * Converts SurahModel to and from JSON. fromJson reads only the "data" key through the Details
 * adapter and skips all others. It then demands that value before building SurahModel directly.
 * toJson writes that one field back through the same adapter.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SurahModelJsonAdapter(moshi: Moshi) : JsonAdapter<SurahModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val detailsAdapter: JsonAdapter<Details> = moshi.adapter(Details::class.java, emptySet(),
      "data")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SurahModel").append(')') }

  override fun fromJson(reader: JsonReader): SurahModel {
    var data: Details? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for data throws unexpectedNull.
        0 -> data = detailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no data key throws missingProperty here, after endObject.
    return SurahModel(
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SurahModel?) {
    // Null input throws; callers needing nulls wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    detailsAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
