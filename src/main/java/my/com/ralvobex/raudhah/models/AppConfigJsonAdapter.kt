/*
 * Converts AppConfig to and from JSON with Moshi. It reads or writes a single "config" key and
 * passes that key's value to a Config adapter taken from the Moshi instance. Reading fails when
 * config is null or absent, and writing rejects a null AppConfig.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AppConfig>() {
  /**
   * Matching a name against these options gives 0 for "config" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("config")

  private val configAdapter: JsonAdapter<Config> = moshi.adapter(Config::class.java,
      emptySet(), "config")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AppConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfig {
      var config: Config? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  config = configAdapter.fromJson(reader)
                  // An explicit JSON null for config fails here at once instead of reaching the
                  // missing-property check.
                  if (config == null) {
                      throw Util.unexpectedNull("config", "config", reader)
                  }
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // If config is still null at this point, the key never appeared in the object.
      return AppConfig(
              config = config ?: throw Util.missingProperty("config", "config", reader)
          )
  }

  override fun toJson(writer: JsonWriter, value: AppConfig?) {
      if (value == null) {
          throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("config")
      configAdapter.toJson(writer, value.config)
      writer.endObject()
  }
}
