/*
 * Converts AgentData to and from JSON with Moshi. Reading matches each key against a fixed name
 * table, keeps the string in a local and clears that field's bit in a mask. The data class's
 * default-argument constructor then uses the mask to tell supplied fields from defaulted ones, and
 * that constructor is found by reflection once and cached. Writing emits all eleven names through
 * one shared nullable-string adapter.
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgentDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AgentData>() {
  /**
   * The position of each name is the index selectName returns, so adding or reordering a name
   * means renumbering the when branches and their mask bits to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
        "A_FACEBOOKURL",
        "A_TWITTERURL",
        "A_LINKEDINURL",
        "A_PINTERESTURL",
        "BRANDING_LOGO",
        "PHOTO",
        "cd_Agent",
        "A_FULLNAME",
        "A_PRIMARYPHONE",
        "A_EMAIL",
        "C_TELEPHONE1",
      )

  /**
   * Filled on the first read; threads that race here each resolve the same constructor, so a
   * repeated write stores an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<AgentData>? = null

  /**
   * One adapter covers every field because all are nullable Strings, so a JSON null yields null
   * rather than an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "A_FACEBOOKURL")

  override fun fromJson(reader: JsonReader): AgentData {
    // Each cleared bit marks a field that was present in the JSON; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()

    var A_FACEBOOKURL: String? = null
    var A_TWITTERURL: String? = null
    var A_LINKEDINURL: String? = null
    var A_PINTERESTURL: String? = null
    var BRANDING_LOGO: String? = null
    var PHOTO: String? = null
    var cd_Agent: String? = null
    var A_FULLNAME: String? = null
    var A_PRIMARYPHONE: String? = null
    var A_EMAIL: String? = null
    var C_TELEPHONE1: String? = null

    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value; an explicit JSON null still
      // clears the bit and leaves the field null.
      when (reader.selectName(options)) {
        0 -> {
          A_FACEBOOKURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          A_TWITTERURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          A_LINKEDINURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          A_PINTERESTURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          BRANDING_LOGO = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          PHOTO = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          cd_Agent = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          A_FULLNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          A_PRIMARYPHONE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          A_EMAIL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          C_TELEPHONE1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown keys give -1; skipping both the name and its value lets extra response fields
          // pass without failing the parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reads the volatile field once, so the null check and the later call use the same reference.
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // Signature is the eleven strings, then the int mask, then the marker type; if no
      // constructor matches, reflection throws NoSuchMethodException.
      localConstructor =
          AgentData::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER,
          )

      constructorRef = localConstructor
    }
    // Arguments follow declaration order; the trailing null fills the marker slot.
    return localConstructor.newInstance(A_FACEBOOKURL, A_TWITTERURL, A_LINKEDINURL, A_PINTERESTURL,
        BRANDING_LOGO, PHOTO, cd_Agent, A_FULLNAME, A_PRIMARYPHONE, A_EMAIL, C_TELEPHONE1,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: AgentData?) {
    // A null top-level value is rejected here; null fields are still passed to the writer, whose
    // serializeNulls setting decides whether their names appear.
    if (value_ == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("A_FACEBOOKURL")
    nullableStringAdapter.toJson(writer, value_.A_FACEBOOKURL)

    writer.name("A_TWITTERURL")
    nullableStringAdapter.toJson(writer, value_.A_TWITTERURL)

    writer.name("A_LINKEDINURL")
    nullableStringAdapter.toJson(writer, value_.A_LINKEDINURL)

    writer.name("A_PINTERESTURL")
    nullableStringAdapter.toJson(writer, value_.A_PINTERESTURL)

    writer.name("BRANDING_LOGO")
    nullableStringAdapter.toJson(writer, value_.BRANDING_LOGO)

    writer.name("PHOTO")
    nullableStringAdapter.toJson(writer, value_.PHOTO)

    writer.name("cd_Agent")
    nullableStringAdapter.toJson(writer, value_.cd_Agent)

    writer.name("A_FULLNAME")
    nullableStringAdapter.toJson(writer, value_.A_FULLNAME)

    writer.name("A_PRIMARYPHONE")
    nullableStringAdapter.toJson(writer, value_.A_PRIMARYPHONE)

    writer.name("A_EMAIL")
    nullableStringAdapter.toJson(writer, value_.A_EMAIL)

    writer.name("C_TELEPHONE1")
    nullableStringAdapter.toJson(writer, value_.C_TELEPHONE1)

    writer.endObject()
  }

  /**
   * Capacity 31 is the exact result length: 21 characters of prefix, 9 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("AgentData").append(')')
    }
}
