package org.vp.android.apps.search.data.model.request.connect

/**
 * One request for every listing page: an agent's (sold) listings, the user's favourites and price
 * trackers, a saved-search notification's listings and a collection's listings. Each page sets
 * only the fields it needs.
 */
data class GetPropertyListingRequest(
    var clientAgent: String? = null,
    var cd_Contact: String? = null,
    var cd_Agent: String? = null,
    var isSoldListings: String? = null,
    var CD_Collection: String? = null,
    var cdSearchNotificationId: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        clientAgent?.let { map["clientAgent"] = it }
        cd_Contact?.let { map["cd_Contact"] = it }
        cd_Agent?.let { map["cd_Agent"] = it }
        isSoldListings?.let { map["SoldListings"] = it }
        CD_Collection?.let { map["MSC_CD_COLLECTION"] = it }
        cdSearchNotificationId?.let { map["cd_SearchNotificationID"] = it }
        return map
    }
}
