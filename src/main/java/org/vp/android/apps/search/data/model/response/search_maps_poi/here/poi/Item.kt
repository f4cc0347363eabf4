/*
 * One place in the HERE POI answer, parsed by Moshi with every field optional and defaulting to
 * null. Address, Payment and OpeningHour entries come back as empty objects, because their
 * adapters skip every member they read.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Item(
    val access: List<Acces>? = null,
    val address: Address? = null,
    val categories: List<Category>? = null,
    val chains: List<Chain>? = null,
    val contacts: List<Contact>? = null,
    val distance: Int? = null,
    val id: String? = null,
    val language: String? = null,
    val ontologyId: String? = null,
    val openingHours: List<OpeningHour>? = null,
    val payment: Payment? = null,
    val position: Position? = null,
    val references: List<Reference>? = null,
    val resultType: String? = null,
    val title: String? = null
)
