/*
 * Converts AgentDetailResponse to and from JSON for Moshi, handing the AGENT value to the adapter
 * Moshi supplies for Agent. fromJson streams the object's keys and records in a bitmask which
 * properties were present. It then calls the Kotlin default-arguments constructor, so properties
 * that were not present keep their declared defaults. That constructor is looked up by reflection
 * on the first read and reused afterwards.
 */
package org.vp.android.apps.search.data.model.response.connect.agent_detail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent
import java.lang.reflect.Constructor

class AgentDetailResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AgentDetailResponse>() {
    /**
     * selectName returns 0 for "AGENT" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AGENT")

    private val nullableAgentAdapter: JsonAdapter<Agent?> = moshi.adapter(Agent::class.java,
            emptySet(), "AGENT")

    @Volatile
    private var constructorRef: Constructor<AgentDetailResponse>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("AgentDetailResponse").append(')') }

    override fun fromJson(reader: JsonReader): AgentDetailResponse {
        var aGENT: Agent? = null
        // A cleared bit marks a property read from JSON; set bits fall back to defaults.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // AGENT
                    aGENT = nullableAgentAdapter.fromJson(reader)

                    // Clears bit 0, so -1 and 0xfffffffe gives -2. This tells the constructor that
                    // AGENT was supplied, even when its JSON value was null.
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so the name is skipped and then
                    // its value, which keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameters are the AGENT value, the int mask and a marker, which is the shape of
        // Kotlin's constructor that fills in default arguments.
        val localConstructor: Constructor<AgentDetailResponse> = this.constructorRef ?:
                AgentDetailResponse::class.java.getDeclaredConstructor(Agent::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // For an empty object the mask stays -1, so AGENT takes its default of null. The trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            aGENT,
            _mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AgentDetailResponse?) {
        if (value == null) {
            // Only a null wrapper is rejected; a null AGENT inside it is passed on to the Agent
            // adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("AGENT")
        nullableAgentAdapter.toJson(writer, value.AGENT)
        writer.endObject()
    }
}
