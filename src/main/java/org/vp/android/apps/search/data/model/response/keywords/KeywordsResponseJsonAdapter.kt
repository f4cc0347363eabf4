/*
 * Reads and writes KeywordsResponse as a JSON object whose only recognised key is "keywords", an
 * array of strings; other keys are skipped. A missing "keywords" leaves mask bit 0 set, so the
 * cached default-arguments constructor supplies the empty-list default. An explicit null clears
 * the bit and yields a null list.
 */
package org.vp.android.apps.search.data.model.response.keywords

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KeywordsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KeywordsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keywords")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "keywords")

  @Volatile
  private var constructorRef: Constructor<KeywordsResponse>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("KeywordsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): KeywordsResponse {
    var keywords: List<String>? = null
    // For example, {} leaves mask at -1 and keywords gets its default, while {"keywords":null}
    // makes mask -2 and passes null through.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          keywords = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and 4294967294L.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameters are the list, the Int mask and the marker type of Kotlin's synthetic
    // default-arguments constructor, cached in constructorRef after the first lookup.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        KeywordsResponse::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    return localConstructor.newInstance(
      keywords,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: KeywordsResponse?) {
    // Only a null response is rejected; a null keywords list inside it is still written.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keywords")
    nullableListOfStringAdapter.toJson(writer, value.keywords)
    writer.endObject()
  }
}
