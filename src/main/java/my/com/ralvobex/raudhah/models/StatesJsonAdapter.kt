/*
 * Converts States to and from JSON. fromJson reads the object's "states" value through a list
 * adapter and skips every other key. It then builds States through a cached reflective constructor
 * that applies the Kotlin default when the key was absent. toJson writes that one field back
 * through the same list adapter.
 */
package my.com.ralvobex.raudhah.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatesJsonAdapter(moshi: Moshi) : JsonAdapter<States>() {
  private val options: JsonReader.Options = JsonReader.Options.of("states")

  private val listOfStateAdapter: JsonAdapter<List<State>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      State::class.java), emptySet(), "states")

  @Volatile
  private var constructorRef: Constructor<States>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("States").append(')') }

  override fun fromJson(reader: JsonReader): States {
    var states: List<State>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for states throws instead of falling back to the default.
          states = listOfStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("states", "states", reader)
          // Bit 0 of mask0 marks states as unread, so the constructor uses listOf(). Clearing it
          // turns -1 into -2 and keeps the value that was read.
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
    // The constructor lookup is stored in the volatile field so that reflection runs only until
    // the first lookup is cached.
    val localConstructor = constructorRef
        ?: States::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        states,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: States?) {
    // Null input throws here; callers that need nulls wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("states")
    listOfStateAdapter.toJson(writer, value.states)
    writer.endObject()
  }
}
