/*
 * Converts FavtNotificationsResponse to and from JSON with Moshi, handing each property to a
 * nullable Int or list adapter taken from the Moshi instance. fromJson matches known names by
 * index and records in a bit mask which ones appeared. It then builds the object through the
 * class's defaults constructor, so absent properties take their declared defaults. toJson writes
 * both properties back in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavtNotificationsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FavtNotificationsResponse>() {
  /**
   * selectName returns 0 for badgeCount and 1 for favoriteNotifications, so this order must match
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badgeCount",
      "favoriteNotifications")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "badgeCount")

  private val nullableListOfFavtNotificationModelAdapter:
      JsonAdapter<List<FavtNotificationModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FavtNotificationModel::class.java),
      emptySet(), "favoriteNotifications")

  @Volatile
  private var constructorRef: Constructor<FavtNotificationsResponse>? = null

  /**
   * The capacity 47 is the exact length: 21 characters for "GeneratedJsonAdapter(", 25 for the
   * class name and 1 for ")".
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("FavtNotificationsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): FavtNotificationsResponse {
    var badgeCount: Int? = null
    var favoriteNotifications: List<FavtNotificationModel>? = null
    // All bits set means every parameter takes its default, and each property read clears its own
    // bit. For JSON holding only badgeCount the mask ends as -2, so bit 1 stays set and
    // favoriteNotifications is defaulted. An explicit JSON null still clears the bit, so null is
    // passed through instead of the default.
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
          favoriteNotifications = nullableListOfFavtNotificationModelAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff_fffdL.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<FavtNotificationsResponse> = this.constructorRef ?:
        FavtNotificationsResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(
        badgeCount,
        favoriteNotifications,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: FavtNotificationsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("badgeCount")
    nullableIntAdapter.toJson(writer, value.badgeCount)
    writer.name("favoriteNotifications")
    nullableListOfFavtNotificationModelAdapter.toJson(writer, value.favoriteNotifications)
    writer.endObject()
  }
}
