/*
 * Moshi adapter that converts a Notes object to and from JSON with one nullable string under the
 * key "CI_DS_NOTES". Reading records which keys appeared in a bitmask and builds Notes through a
 * cached reflective constructor that takes the value, the mask and a marker; writing emits the key
 * directly.
 */
package org.vp.android.apps.search.data.model.response.connect.company_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class NotesJsonAdapter(moshi: Moshi) : JsonAdapter<Notes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("CI_DS_NOTES")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "CI_DS_NOTES")
  @Volatile
  private var constructorRef: Constructor<Notes>? = null
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Notes").append(')')
  }
  public override fun fromJson(reader: JsonReader): Notes { reader.beginObject()
      var CI_DS_NOTES: String? = null
      // All bits start set, so every field counts as absent until its key is read.
      var mask0 = -1
      while(reader.hasNext()) { when (reader.selectName(options)) {
          -1 -> { reader.skipName()
          reader.skipValue() }
          0 -> { CI_DS_NOTES = nullableStringAdapter.fromJson(reader)
              // Clear bit 0: the field was present, so its default must not be applied
              mask0 = mask0 and 0xfffffffeL.toInt() }
      } }
      reader.endObject()
      // The lookup is cached in the volatile field; a race between threads only repeats the
      // reflective lookup.
      val localConstructor = constructorRef ?:
      Notes::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          CI_DS_NOTES,
          mask0,
          null,
      )
  }
  public override fun toJson(writer: JsonWriter, value: Notes?) { if (value == null) {
      throw
      NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
  }
  writer.beginObject()
  writer.name("CI_DS_NOTES")
  nullableStringAdapter.toJson(writer, value.CI_DS_NOTES)
  writer.endObject()
  }
}
