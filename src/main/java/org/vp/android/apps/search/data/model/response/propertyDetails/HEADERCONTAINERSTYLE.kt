package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonClass

/**
 * The detail header's style object. The app reads none of its members.
 */
@JsonClass(generateAdapter = true)
class HEADERCONTAINERSTYLE
