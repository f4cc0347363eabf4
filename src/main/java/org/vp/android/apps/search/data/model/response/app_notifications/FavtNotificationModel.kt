/*
 * Holds one notification entry as sixteen nullable string properties, each defaulting to null, so
 * a key absent from the JSON leaves its property null; FavtNotificationModelJsonAdapter reads and
 * writes it.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonClass

/**
 * The adapter passes constructor arguments in this property order, so reordering or adding
 * properties changes the constructor it looks up.
 */
@JsonClass(generateAdapter = true)
data class FavtNotificationModel(
    val cd_MLS: String? = null,
    val sign: String? = null,
    val priceTracker: String? = null,
    val INFORMATION_LINE: String? = null,
    val HEADER: String? = null,
    val L_LISTING_PRICE: String? = null,
    val L_LISTINGSTATUS: String? = null,
    val LINE1: String? = null,
    val LINE2: String? = null,
    val LINE3: String? = null,
    val LINE4: String? = null,
    val MSFN_DS_MESSAGE: String? = null,
    val MSFN_DT_LASTVIEWED: String? = null,
    val PHOTO: String? = null,
    val LP_PHOTO_URL: String? = null,
    val L_MLS_NUMBER: String? = null,
)
