/*
 * Converts SearchNotificationsResponse to and from JSON with Moshi, handing each property to a
 * nullable Int or AppNotification-list adapter taken from the Moshi instance. fromJson reads known
 * names by index, skips unknown ones and tracks present properties in a bit mask. It then calls
 * the synthetic defaults constructor so missing properties get their declared defaults of 0 and an
 * empty ArrayList. toJson writes both properties back.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchNotificationsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchNotificationsResponse>() {
  /**
   * selectName indexes follow this order, 0 for badgeCount and 1 for searchNotifications, matching
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badgeCount",
      "searchNotifications")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "badgeCount")

  private val nullableListOfAppNotificationAdapter: JsonAdapter<List<AppNotification>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppNotification::class.java),
      emptySet(), "searchNotifications")

  @Volatile
  private var constructorRef: Constructor<SearchNotificationsResponse>? = null

  /**
   * The capacity 49 equals 21 characters for "GeneratedJsonAdapter(", 27 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("SearchNotificationsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): SearchNotificationsResponse {
    var badgeCount: Int? = null
    var searchNotifications: List<AppNotification>? = null
    // A set bit means "use the default". For {"badgeCount":3} only bit 0 is cleared, the mask is
    // -2 and searchNotifications becomes an empty ArrayList. For {} the mask stays -1 and
    // badgeCount becomes 0. An explicit null clears the bit and stays null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          badgeCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff_fffeL.toInt()
        }
        1 -> {
          searchNotifications = nullableListOfAppNotificationAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff_fffdL.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<SearchNotificationsResponse> = this.constructorRef ?:
        SearchNotificationsResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask selects which parameters are defaulted, and the final null fills the marker slot.
    return localConstructor.newInstance(
        badgeCount,
        searchNotifications,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SearchNotificationsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("badgeCount")
    nullableIntAdapter.toJson(writer, value.badgeCount)
    writer.name("searchNotifications")
    nullableListOfAppNotificationAdapter.toJson(writer, value.searchNotifications)
    writer.endObject()
  }
}
