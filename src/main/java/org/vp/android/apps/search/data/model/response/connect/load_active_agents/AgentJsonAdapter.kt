/*
 * Converts between JSON objects and Agent instances for Moshi. fromJson matches each key against a
 * fixed name table and reads its value with one of four delegate adapters. It also clears that
 * key's bit in an Int mask. The mask then tells Agent's synthetic defaults constructor, looked up
 * once by reflection and cached, which parameters were absent and should take their declared
 * defaults. toJson writes all 28 properties back under the same names. The name table, the when
 * branches, the mask bits and the constructor's parameter order must all stay aligned.
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.vp.android.apps.search.data.model.response.connect.company_cells.Notes
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
internal class AgentJsonAdapter(moshi: Moshi) : JsonAdapter<Agent>() {
  /**
   * selectName returns a key's position in this table, so that position fixes both the when branch
   * and the mask bit for the key. For example, "CELLS" is index 10, is handled by branch 10 and
   * clears bit 10. Inserting a name anywhere but the end shifts every later index, so the
   * branches, masks and constructor order would all have to move with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("A_CD_AGENT", "A_CD_AGENT_COLTYPE",
      "A_FIRSTNAME", "A_FIRSTNAME_COLTYPE", "A_FULLNAME", "A_FULLNAME_COLTYPE", "A_LASTNAME",
      "A_LASTNAME_COLTYPE", "cd_Agent", "cd_Agent_COLTYPE", "CELLS", "R", "A_DISABLE_DETAILPAGE",
      "A_FACEBOOKURL", "A_TWITTERURL", "A_LINKEDINURL", "A_PINTERESTURL", "A_PRIMARYPHONE", "PHOTO",
      "O_NM_OFFICE", "O_ADDRESS_01", "O_CITY", "O_CD_STATE", "O_ZIPCODE", "A_EMAIL", "A_MISC_TEXT",
      "BRANDING_LOGO", "DATA")

  /**
   * One nullable String adapter serves all 25 string-typed keys, so a JSON null is read as a
   * Kotlin null for any of them.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "A_CD_AGENT")

  /**
   * Reads the CELLS array through Moshi's list adapter, which hands each element to the adapter
   * registered for CELLS; the list itself may be null.
   */
  private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
      "CELLS")

  private val nullableNotesAdapter: JsonAdapter<Notes?> = moshi.adapter(Notes::class.java,
      emptySet(), "R")

  private val nullableAgentDataAdapter: JsonAdapter<AgentData?> =
      moshi.adapter(AgentData::class.java, emptySet(), "DATA")

  @Volatile
  private var constructorRef: Constructor<Agent>? = null

  /**
   * Capacity 27 is the exact length of "GeneratedJsonAdapter(Agent)": 21 + 5 + 1 characters.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Agent").append(')') }

  /**
   * Reads one JSON object into an Agent. Every local starts as null, and keys may arrive in any
   * order. A repeated key overwrites the earlier value. A key that is present with an explicit
   * null still clears its bit, so Agent receives null for it rather than its default.
   */
  override fun fromJson(reader: JsonReader): Agent {
    var A_CD_AGENT: String? = null
    var A_CD_AGENT_COLTYPE: String? = null
    var A_FIRSTNAME: String? = null
    var A_FIRSTNAME_COLTYPE: String? = null
    var A_FULLNAME: String? = null
    var A_FULLNAME_COLTYPE: String? = null
    var A_LASTNAME: String? = null
    var A_LASTNAME_COLTYPE: String? = null
    var cdAgent: String? = null
    var cdAgentColtype: String? = null
    var cELLS: List<CELLS>? = null
    var r: Notes? = null
    var A_DISABLE_DETAILPAGE: String? = null
    var A_FACEBOOKURL: String? = null
    var A_TWITTERURL: String? = null
    var A_LINKEDINURL: String? = null
    var A_PINTERESTURL: String? = null
    var A_PRIMARYPHONE: String? = null
    var pHOTO: String? = null
    var O_NM_OFFICE: String? = null
    var O_ADDRESS_01: String? = null
    var O_CITY: String? = null
    var O_CD_STATE: String? = null
    var O_ZIPCODE: String? = null
    var A_EMAIL: String? = null
    var A_MISC_TEXT: String? = null
    var bRANDING_LOGO: String? = null
    var dATA: AgentData? = null
    // All 32 bits start set, meaning "not seen". Bits 0 to 27 belong to the 28 keys in table
    // order, and bits 28 to 31 are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // On a match, selectName consumes the name and returns its index. With no match it returns
      // -1 without consuming the name, which is why the -1 branch calls skipName before skipValue.
      when (reader.selectName(options)) {
        0 -> {
          // A_CD_AGENT
          A_CD_AGENT = nullableStringAdapter.fromJson(reader)
          // 0xfffffffe has only bit 0 clear, so the AND leaves every other bit untouched and marks
          // A_CD_AGENT as supplied. Each later branch ANDs with a mask whose only clear bit is its
          // own index.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A_CD_AGENT_COLTYPE
          A_CD_AGENT_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A_FIRSTNAME
          A_FIRSTNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A_FIRSTNAME_COLTYPE
          A_FIRSTNAME_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // A_FULLNAME
          A_FULLNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // A_FULLNAME_COLTYPE
          A_FULLNAME_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // A_LASTNAME
          A_LASTNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // A_LASTNAME_COLTYPE
          A_LASTNAME_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // cd_Agent
          cdAgent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // cd_Agent_COLTYPE
          cdAgentColtype = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // CELLS
          cELLS = nullableListOfCELLSAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // R
          r = nullableNotesAdapter.fromJson(reader)
          // R is delegated whole to the Notes adapter, so its inner shape is defined there.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // A_DISABLE_DETAILPAGE
          A_DISABLE_DETAILPAGE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // A_FACEBOOKURL
          A_FACEBOOKURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          // A_TWITTERURL
          A_TWITTERURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          // A_LINKEDINURL
          A_LINKEDINURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          // A_PINTERESTURL
          A_PINTERESTURL = nullableStringAdapter.fromJson(reader)
          // Branch 16 clears bit 16: 0xfffeffff equals the inverse of (1 shl 16).
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          // A_PRIMARYPHONE
          A_PRIMARYPHONE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          // PHOTO
          pHOTO = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          // O_NM_OFFICE
          O_NM_OFFICE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          // O_ADDRESS_01
          O_ADDRESS_01 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          // O_CITY
          O_CITY = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          // O_CD_STATE
          O_CD_STATE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          // O_ZIPCODE
          O_ZIPCODE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          // A_EMAIL
          A_EMAIL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          // A_MISC_TEXT
          A_MISC_TEXT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          // BRANDING_LOGO
          bRANDING_LOGO = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          // DATA
          dATA = nullableAgentDataAdapter.fromJson(reader)
          // DATA is the last key and uses the highest bit in use, 27: the inverse of (1 shl 27) is
          // 0xf7ffffff.
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so
          // unrecognised keys never fail the parse.
          reader.skipValue()
        }
      }
    }
    // The reflected parameter list of 28 property types, then Int, then the marker class must
    // match Agent's declared constructor exactly, or getDeclaredConstructor throws
    // NoSuchMethodException. The lookup runs only while constructorRef is null, and the result is
    // stored there for later calls.
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Agent> = this.constructorRef ?:
        Agent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, Notes::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, AgentData::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow Agent's parameter order, then mask0, then null for the marker slot. The
    // constructor uses the declared default for each parameter whose bit is still set. For
    // example, JSON with only A_FIRSTNAME and DATA leaves mask0 = 0xfffffffb AND 0xf7ffffff =
    // 0xf7fffffb. Only bits 2 and 27 are clear, so the other 26 parameters take their defaults.
    return localConstructor.newInstance(
        A_CD_AGENT,
        A_CD_AGENT_COLTYPE,
        A_FIRSTNAME,
        A_FIRSTNAME_COLTYPE,
        A_FULLNAME,
        A_FULLNAME_COLTYPE,
        A_LASTNAME,
        A_LASTNAME_COLTYPE,
        cdAgent,
        cdAgentColtype,
        cELLS,
        r,
        A_DISABLE_DETAILPAGE,
        A_FACEBOOKURL,
        A_TWITTERURL,
        A_LINKEDINURL,
        A_PINTERESTURL,
        A_PRIMARYPHONE,
        pHOTO,
        O_NM_OFFICE,
        O_ADDRESS_01,
        O_CITY,
        O_CD_STATE,
        O_ZIPCODE,
        A_EMAIL,
        A_MISC_TEXT,
        bRANDING_LOGO,
        dATA,
        mask0,
        null)
  }

  /**
   * Writes every property in the same order as the name table, whatever its value. A null Agent
   * throws instead of producing JSON null. Null properties are passed to their adapters as null,
   * and the writer's serializeNulls setting decides whether their names appear in the output.
   */
  override fun toJson(writer: JsonWriter, value: Agent?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("A_CD_AGENT")
    nullableStringAdapter.toJson(writer, value.A_CD_AGENT)
    writer.name("A_CD_AGENT_COLTYPE")
    nullableStringAdapter.toJson(writer, value.A_CD_AGENT_COLTYPE)
    writer.name("A_FIRSTNAME")
    nullableStringAdapter.toJson(writer, value.A_FIRSTNAME)
    writer.name("A_FIRSTNAME_COLTYPE")
    nullableStringAdapter.toJson(writer, value.A_FIRSTNAME_COLTYPE)
    writer.name("A_FULLNAME")
    nullableStringAdapter.toJson(writer, value.A_FULLNAME)
    writer.name("A_FULLNAME_COLTYPE")
    nullableStringAdapter.toJson(writer, value.A_FULLNAME_COLTYPE)
    writer.name("A_LASTNAME")
    nullableStringAdapter.toJson(writer, value.A_LASTNAME)
    writer.name("A_LASTNAME_COLTYPE")
    nullableStringAdapter.toJson(writer, value.A_LASTNAME_COLTYPE)
    writer.name("cd_Agent")
    nullableStringAdapter.toJson(writer, value.cd_Agent)
    writer.name("cd_Agent_COLTYPE")
    nullableStringAdapter.toJson(writer, value.cd_Agent_COLTYPE)
    writer.name("CELLS")
    // The list and the nested Notes and AgentData values are written by their own adapters,
    // mirroring how fromJson reads them.
    nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
    writer.name("R")
    nullableNotesAdapter.toJson(writer, value.R)
    writer.name("A_DISABLE_DETAILPAGE")
    nullableStringAdapter.toJson(writer, value.A_DISABLE_DETAILPAGE)
    writer.name("A_FACEBOOKURL")
    nullableStringAdapter.toJson(writer, value.A_FACEBOOKURL)
    writer.name("A_TWITTERURL")
    nullableStringAdapter.toJson(writer, value.A_TWITTERURL)
    writer.name("A_LINKEDINURL")
    nullableStringAdapter.toJson(writer, value.A_LINKEDINURL)
    writer.name("A_PINTERESTURL")
    nullableStringAdapter.toJson(writer, value.A_PINTERESTURL)
    writer.name("A_PRIMARYPHONE")
    nullableStringAdapter.toJson(writer, value.A_PRIMARYPHONE)
    writer.name("PHOTO")
    nullableStringAdapter.toJson(writer, value.PHOTO)
    writer.name("O_NM_OFFICE")
    nullableStringAdapter.toJson(writer, value.O_NM_OFFICE)
    writer.name("O_ADDRESS_01")
    nullableStringAdapter.toJson(writer, value.O_ADDRESS_01)
    writer.name("O_CITY")
    nullableStringAdapter.toJson(writer, value.O_CITY)
    writer.name("O_CD_STATE")
    nullableStringAdapter.toJson(writer, value.O_CD_STATE)
    writer.name("O_ZIPCODE")
    nullableStringAdapter.toJson(writer, value.O_ZIPCODE)
    writer.name("A_EMAIL")
    nullableStringAdapter.toJson(writer, value.A_EMAIL)
    writer.name("A_MISC_TEXT")
    nullableStringAdapter.toJson(writer, value.A_MISC_TEXT)
    writer.name("BRANDING_LOGO")
    nullableStringAdapter.toJson(writer, value.BRANDING_LOGO)
    writer.name("DATA")
    nullableAgentDataAdapter.toJson(writer, value.DATA)
    writer.endObject()
  }
}
