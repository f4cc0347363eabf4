/*
 * Carries three optional string fields for a price-tracker request and flattens them into a
 * parameter map.
 */
package org.vp.android.apps.search.data.model.request.set_price_tracker

data class SetPriceTrackerRequest(
    val cd_Contact: String? = null,
    val cd_MLS: String? = null,
    val price: String? = null
) {
    /**
     * Adds each non-null field under its own property name, so an all-null request yields an empty
     * map.
     */
    fun toMap(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        cd_Contact?.let { params["cd_Contact"] = it }
        cd_MLS?.let { params["cd_MLS"] = it }
        price?.let { params["price"] = it }
        return params
    }
}
