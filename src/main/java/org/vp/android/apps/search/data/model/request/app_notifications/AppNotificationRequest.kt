/*
 * Turns the contact id into the request map, leaving the key out when the id is null.
 */
package org.vp.android.apps.search.data.model.request.app_notifications

data class AppNotificationRequest(
    var cd_Contact: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_Contact?.let { map["cd_Contact"] = it }
        return map
    }
}
