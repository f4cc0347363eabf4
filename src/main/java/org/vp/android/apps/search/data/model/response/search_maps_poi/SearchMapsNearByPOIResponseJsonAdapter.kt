/*
 * Converts between JSON objects and SearchMapsNearByPOIResponse for the keys html_attributions,
 * next_page_token, results and status. Decoding accepts keys in any order and passes each value to
 * a delegate adapter that Moshi supplies at construction. It records which keys appeared in a
 * bitmask, then builds the object through the Kotlin defaults constructor, so absent keys keep
 * their declared defaults. The constructor handle is looked up on the first decode and reused
 * afterwards. Encoding writes all four properties in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchMapsNearByPOIResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchMapsNearByPOIResponse>() {
  /**
   * selectName returns an index into this list, so the order of these names must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("html_attributions",
      "next_page_token", "results", "status")

  private val nullableListOfAnyAdapter: JsonAdapter<List<Any?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(),
      "html_attributions")

  /**
   * Serves both next_page_token and status, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "next_page_token")

  private val nullableListOfMapResultAdapter: JsonAdapter<List<MapResult>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MapResult::class.java), emptySet(),
      "results")

  @Volatile
  private var constructorRef: Constructor<SearchMapsNearByPOIResponse>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SearchMapsNearByPOIResponse").append(')') }

  override fun fromJson(reader: JsonReader): SearchMapsNearByPOIResponse {
    var html_attributions: List<Any?>? = null
    var next_page_token: String? = null
    var results: List<MapResult>? = null
    var status: String? = null
    // All bits start set, and each recognised key clears its own bit: 0 for html_attributions, 1
    // for next_page_token, 2 for results and 3 for status. A bit that is still set makes the
    // constructor use that property's default. Example: a body with only results and status gives
    // -1 and not 4 and not 8 = 0xFFFFFFF3, so the first two properties take their defaults. An
    // explicit JSON null still clears its bit, so that property becomes null rather than its
    // default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, it is read again and the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          html_attributions = nullableListOfAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          next_page_token = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          results = nullableListOfMapResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<SearchMapsNearByPOIResponse> = this.constructorRef ?:
        SearchMapsNearByPOIResponse::class.java.getDeclaredConstructor(List::class.java,
        String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      html_attributions,
      next_page_token,
      results,
      status,
      mask0,
      null
    )
  }

  /**
   * Every property is passed to its delegate even when null; the writer's serializeNulls setting
   * decides whether a null name and value appear in the output.
   */
  override fun toJson(writer: JsonWriter, value: SearchMapsNearByPOIResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("html_attributions")
    nullableListOfAnyAdapter.toJson(writer, value.html_attributions)
    writer.name("next_page_token")
    nullableStringAdapter.toJson(writer, value.next_page_token)
    writer.name("results")
    nullableListOfMapResultAdapter.toJson(writer, value.results)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
