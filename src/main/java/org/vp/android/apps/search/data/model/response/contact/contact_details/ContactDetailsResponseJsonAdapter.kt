/*
 * Reads and writes the JSON object for ContactDetailsResponse, which holds lists of ActivityModel
 * and ContactInfo, a ContactExtras object and an optional total count. Each field is handed to a
 * nested adapter that the Moshi instance supplies at construction, so the ContactInfo and
 * ContactExtras adapters in this package handle their own parts. fromJson builds the result
 * through a reflected constructor that is looked up once and then cached.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactDetailsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ContactDetailsResponse>() {

  /**
   * The order of names here fixes the indexes selectName returns, so the 0 to 3 branches in
   * fromJson must follow the same order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("activities", "contactInfo", "extras", "numTotalActivities")

  private val nullableListOfActivityModelAdapter: JsonAdapter<List<ActivityModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ActivityModel::class.java),
      emptySet(), "activities")

  private val nullableListOfContactInfoAdapter: JsonAdapter<List<ContactInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ContactInfo::class.java),
      emptySet(), "contactInfo")

  private val nullableContactExtrasAdapter: JsonAdapter<ContactExtras?> =
      moshi.adapter(ContactExtras::class.java, emptySet(), "extras")

  /**
   * Uses the boxed Integer type so that a JSON null or a missing count can be held as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numTotalActivities")

  /**
   * Set on the first fromJson call; concurrent first calls may each do the lookup, and any of
   * their results works.
   */
  @Volatile
  private var constructorRef: Constructor<ContactDetailsResponse>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ContactDetailsResponse").append(')') }

  override fun fromJson(reader: JsonReader): ContactDetailsResponse {
    var activities: List<ActivityModel>? = null
    var contactInfo: List<ContactInfo>? = null
    var extras: ContactExtras? = null
    var numTotalActivities: Int? = null
    // Every bit starts set, and reading a field clears its bit. Bits still set tell Kotlin's
    // default-arguments constructor to use that parameter's default. With only "extras" in the
    // input, mask0 ends as 0xfffffffb, so only bit 2 is clear.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
            activities = nullableListOfActivityModelAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            contactInfo = nullableListOfContactInfoAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            extras = nullableContactExtrasAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            numTotalActivities = nullableIntAdapter.fromJson(reader)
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
    val localConstructor: Constructor<ContactDetailsResponse> = this.constructorRef ?:
        ContactDetailsResponse::class.java.getDeclaredConstructor(List::class.java,
        List::class.java, ContactExtras::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the constructor-marker slot.
    return localConstructor.newInstance(activities, contactInfo, extras, numTotalActivities,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ContactDetailsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four names are written on every call, null fields included, and the writer decides how
    // nulls are handled.
    writer.beginObject()
    writer.name("activities")
    nullableListOfActivityModelAdapter.toJson(writer, value.activities)
    writer.name("contactInfo")
    nullableListOfContactInfoAdapter.toJson(writer, value.contactInfo)
    writer.name("extras")
    nullableContactExtrasAdapter.toJson(writer, value.extras)
    writer.name("numTotalActivities")
    nullableIntAdapter.toJson(writer, value.numTotalActivities)
    writer.endObject()
  }
}
