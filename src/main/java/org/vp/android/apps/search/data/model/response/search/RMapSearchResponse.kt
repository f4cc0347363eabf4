/*
 * Holds one decoded map-search reply: list and sold price figures as nullable strings, listings,
 * bubbles, index descriptions and criteria text, plus a polygon kept only in memory.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter falls back to the constructor defaults for absent keys, so missing
 * lists become empty while an explicit JSON null stays null.
 */
@JsonClass(generateAdapter = true)
data class RMapSearchResponse(
    val AVG_LIST_PRICE: String? = null,
    val AVG_LIST_PRICE_SI: String? = null,
    val AVG_SOLD_PRICE: String? = null,
    val AVG_SOLD_PRICE_SI: String? = null,
    val COLSELECT: String? = null,
    val LEADBOOSTER_SEARCH_DATA: LEADBOOSTERSEARCHDATA? = null,
    val MAX_LIST_PRICE: String? = null,
    val MAX_LIST_PRICE_SI: String? = null,
    val MAX_SOLD_PRICE: String? = null,
    val MAX_SOLD_PRICE_SI: String? = null,
    val MIN_LIST_PRICE: String? = null,
    val MIN_LIST_PRICE_SI: String? = null,
    val MIN_SOLD_PRICE: String? = null,
    val MIN_SOLD_PRICE_SI: String? = null,
    val SELECT_BUILDER: String? = null,
    val SITE: String? = null,
    val SPHINX_INDEX_DESC: List<SPHINXINDEXDESC>? = arrayListOf(),
    val bubbles: List<Bubble>? = arrayListOf(),
    val cd_MLS: String? = null,
    val count: String? = null,

    val criteria: String? = null,
    val listings: List<PropertyListingCell>? = arrayListOf(),
    val sortCriteria: String? = null
){
    /**
     * Transient, so Moshi neither reads nor writes it, and declared outside the constructor, so
     * data-class equals, hashCode, copy and toString ignore it.
     */
    @Transient var POLYGON :String? = null
}
