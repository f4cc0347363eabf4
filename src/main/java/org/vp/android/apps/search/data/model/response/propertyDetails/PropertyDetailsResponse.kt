/*
 * Holds one property's detail data decoded from JSON: header, price, taxes, images, table cells
 * and lead-booster data, all nullable. When a key is missing from the JSON, IMAGES and TABLE fall
 * back to empty lists.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PropertyDetailsResponse(
    val CONTACT:String? = null,
    val HEADER:String? = null,
    val HEADER_CONTAINER_STYLE: HEADERCONTAINERSTYLE? = null,
    val IMAGES:List<String>? = ArrayList(),
    val INITIAL_HEADER_HEIGHT:String? = null,
    val LEADBOOSTER_DATA: LEADBOOSTERDATA? = null,
    val PRESENTED_BY:String? = null,
    val PRICE:String? = null,
    val SHARE_TXT:String? = null,
    var TABLE:List<CellsTable>? = ArrayList(),
    val TAXES:String? = null,
    val UNIVERSAL_DETAIL_LINK:String? = null,
    val HEADER_PHOTO:String? = null,
    val cd_MLS:String? = null,
    val enc_site:String? = null
){
    /**
     * Returns null when LEADBOOSTER_DATA is null, and otherwise hands off to that object's own
     * toLeadBoosterMap.
     */
    fun toLeadBoosterMap() = LEADBOOSTER_DATA?.toLeadBoosterMap()
}
