/*
 * Converts Zones to and from JSON objects whose keys contain spaces and capital letters. fromJson
 * reads the four string keys in any order through one shared string adapter, skips unknown keys,
 * and builds the Zones value only after the object closes. toJson writes the same keys back in a
 * fixed order.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ZonesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Zones>() {
  /**
   * selectName returns an index into this list, so this order must match the when branches 0 to 3
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Area Code",
      "Area",
      "Latitude",
      "Longitude")

  /**
   * A single String adapter serves all four properties, because each one is a non-null String.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "areaCode")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Zones").append(')') }

  override fun fromJson(reader: JsonReader): Zones? {
    var areaCode: String? = null
    var area: String? = null
    var latitude: String? = null
    var longitude: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> areaCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("areaCode",
            "Area Code", reader)
        1 -> area = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("area",
            "Area", reader)
        2 -> latitude = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
            "Latitude", reader)
        3 -> longitude = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
            "Longitude", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared is still null here and throws missingProperty, while an explicit
    // JSON null has already thrown unexpectedNull inside the loop.
    return Zones(
        areaCode = areaCode ?: throw Util.missingProperty("areaCode", "Area Code", reader),
        area = area ?: throw Util.missingProperty("area", "Area", reader),
        latitude = latitude ?: throw Util.missingProperty("latitude", "Latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "Longitude", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Zones?) {
    // Null is rejected instead of written; wrapping this adapter with nullSafe() makes it emit
    // JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Area Code")
    stringAdapter.toJson(writer, value.areaCode)
    writer.name("Area")
    stringAdapter.toJson(writer, value.area)
    writer.name("Latitude")
    stringAdapter.toJson(writer, value.latitude)
    writer.name("Longitude")
    stringAdapter.toJson(writer, value.longitude)
    writer.endObject()
  }
}
