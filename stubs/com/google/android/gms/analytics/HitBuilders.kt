// Stand-in for Google Analytics v4 (com.google.android.gms.analytics; its implementation is not served by
// Maven Central), written from the app's calls.
package com.google.android.gms.analytics

class HitBuilders {
    /** Builds an event hit: hit type "event" with category, action and label where given. */
    class EventBuilder {
        private val params = linkedMapOf("&t" to "event")

        private fun put(key: String, value: String?) = apply { if (value != null) params[key] = value }

        fun setCategory(category: String?) = put("&ec", category)

        fun setAction(action: String?) = put("&ea", action)

        fun setLabel(label: String?) = put("&el", label)

        fun build(): Map<String, String> = LinkedHashMap(params)
    }
}
