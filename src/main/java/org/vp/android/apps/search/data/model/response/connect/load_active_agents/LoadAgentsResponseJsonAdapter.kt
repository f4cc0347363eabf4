/*
 * Converts between JSON and LoadAgentsResponse for Moshi, using the same mask and
 * defaults-constructor scheme as the Agent adapter but with a single key. Moshi pairs a
 * @JsonClass(generateAdapter = true) class with the class named after it plus "JsonAdapter" that
 * takes a Moshi. fromJson reads "agents" through a list adapter that passes each element to the
 * Agent adapter, and bit 0 records whether the key appeared. toJson writes the list back under the
 * same name.
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class LoadAgentsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoadAgentsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("agents")

  /**
   * Element parsing is delegated, so each agent object goes through whatever Agent adapter Moshi
   * resolves.
   */
  private val nullableListOfAgentAdapter: JsonAdapter<List<Agent>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Agent::class.java), emptySet(),
      "agents")

  /**
   * Looked up on the first parse and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<LoadAgentsResponse>? = null

  /**
   * Capacity 40 is 21 + 18 + 1 characters of "GeneratedJsonAdapter(LoadAgentsResponse)".
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LoadAgentsResponse").append(')') }

  override fun fromJson(reader: JsonReader): LoadAgentsResponse {
    var agents: List<Agent>? = null
    // The outcome depends on this bit. If "agents" is absent, bit 0 stays set and the constructor
    // supplies the default empty list. If the JSON has "agents": null, mask0 becomes 0xfffffffe
    // and the response holds null. Callers can therefore see either an empty list or null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // agents
          agents = nullableListOfAgentAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped whole, so extra fields in the response never fail the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<LoadAgentsResponse> = this.constructorRef ?:
        LoadAgentsResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The null fills the DefaultConstructorMarker slot that getDeclaredConstructor requested.
    return localConstructor.newInstance(
        agents,
        mask0,
        null
    )
  }

  /**
   * Throws for a null response object. A null agents list is still handed to the list adapter.
   */
  override fun toJson(writer: JsonWriter, value: LoadAgentsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("agents")
    nullableListOfAgentAdapter.toJson(writer, value.agents)
    writer.endObject()
  }
}
