/*
 * Request for a detail lookup with three optional codes, serialisable through Moshi and
 * convertible to a query map.
 */
package org.vp.android.apps.search.data.model.request

import com.squareup.moshi.JsonClass
import kotlin.jvm.Transient

@JsonClass(generateAdapter = true)
data class VPDetailRequest(
    var cd_MLS: String? = null,
    var cd_Agent: String? = null,
    var cd_Contact: String? = null) {

    /**
     * Transient and outside the constructor, so it is neither serialised nor read back and keeps
     * its false default.
     */
    @Transient
    var isFavt: Boolean? = false
    /**
     * Only non-null codes become entries, so with all three null the result is an empty map.
     */
    fun toMap(): Map<String, Any> {

        val params = mutableMapOf<String, Any>()

        cd_MLS?.let { params["cd_MLS"] = it }
        cd_Agent?.let { params["cd_Agent"] = it }
        cd_Contact?.let { params["cd_Contact"] = it }

        return params
    }
}
