/*
 * Reads and writes PlaylistsResponse JSON through Moshi, using only the "playlists" key and
 * skipping any other name. fromJson records which constructor parameters were actually read in a
 * bitmask. It then calls the defaults-aware constructor, which is found by reflection and cached,
 * so a missing key yields the class default. toJson writes the list back under the same name and
 * refuses a null value.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaylistsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PlaylistsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("playlists")

  private val listOfPlaylistsAdapter: JsonAdapter<List<Playlists>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Playlists::class.java), emptySet(), "playlists")

  @Volatile
  private var constructorRef: Constructor<PlaylistsResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("PlaylistsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): PlaylistsResponse {
    var playlists: List<Playlists>? = null
    // All bits set means every parameter takes its default until read; for example, -1 becomes -2
    // once playlists is parsed, clearing bit 0.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          playlists = listOfPlaylistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playlists", "playlists", reader)
          // Clear the default-value bit so the constructor uses the parsed value
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reflection lookup runs only while the cache is empty; concurrent first calls simply
    // repeat the same lookup.
    val localConstructor = constructorRef ?:
        PlaylistsResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(playlists, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlaylistsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("playlists")
    listOfPlaylistsAdapter.toJson(writer, value.playlists)
    writer.endObject()
  }
}
