/*
 * Converts a JSON object with one key, mapItems, to and from a PropertyJsonResponse. Each list
 * element is delegated to the PropertyJsonItem adapter that Moshi resolves. If mapItems is
 * missing, the value is built through the default-argument constructor so the class default
 * applies. toJson always writes the mapItems key.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.poidetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PropertyJsonResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PropertyJsonResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mapItems")

  /**
   * Moshi builds this list adapter from the List<PropertyJsonItem> type, and it uses whatever
   * adapter Moshi has for PropertyJsonItem for each element.
   */
  private val nullableListOfPropertyJsonItemAdapter: JsonAdapter<List<PropertyJsonItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PropertyJsonItem::class.java),
      emptySet(), "mapItems")

  @Volatile
  private var constructorRef: Constructor<PropertyJsonResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PropertyJsonResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): PropertyJsonResponse {
    var mapItems: List<PropertyJsonItem>? = null
    // There is only one tracked bit. Reading mapItems turns -1 into -2, even when its value is
    // JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // mapItems
          mapItems = nullableListOfPropertyJsonItemAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == -2) {
      @Suppress("UNCHECKED_CAST",
          "RedundantVisibilityModifier",
          "UNNECESSARY_NOT_NULL_ASSERTION",
          "DEPRECATION",
          "USELESS_CAST")
      PropertyJsonResponse(
          mapItems = mapItems
      )
    } else {
      // The reflected constructor's signature is the list, then the int mask, then the marker. The
      // lookup is stored so later reads skip reflection.
      val localConstructor: Constructor<PropertyJsonResponse> = this.constructorRef ?:
          PropertyJsonResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          mapItems,
          mask0,
          null
      )
    }
  }

  /**
   * The whole response must not be null. A null mapItems list is handed to the list adapter, which
   * writes JSON null if the writer allows it.
   */
  override fun toJson(writer: JsonWriter, value_: PropertyJsonResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mapItems")
    nullableListOfPropertyJsonItemAdapter.toJson(writer, value_.mapItems)
    writer.endObject()
  }
}
