/*
 * Holds one notification record as Moshi reads it from JSON, with every value a nullable string
 * that defaults to null when its key is absent. Thirteen of the values have a _COLTYPE string
 * beside them. Each of the five JSON...LIST fields holds its list as text with a _COUNT string
 * next to it, so readers must parse that text, and turn the counts into numbers, themselves.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonClass

/**
 * Moshi matches JSON keys to these property names exactly, so renaming a property stops that key
 * from being read.
 */
@JsonClass(generateAdapter = true)
data class AppNotification(
    val MSSN_CD_CONTACT: String? = null,
    val MSSN_CD_CONTACT_COLTYPE: String? = null,
    val MSSN_CD_SEARCHID: String? = null,
    val MSSN_CD_SEARCHID_COLTYPE: String? = null,
    val MSSN_CD_SEARCHNOTIFICATIONID: String? = null,
    val MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE: String? = null,
    val MSSN_DT_DISABLED: String? = null,
    val MSSN_DT_DISABLED_COLTYPE: String? = null,
    val MSSN_DT_LASTVIEWED: String? = null,
    val MSSN_DT_LASTVIEWED_COLTYPE: String? = null,
    val MSSN_DT_RUN: String? = null,
    val MSSN_DT_RUN_COLTYPE: String? = null,
    val MSSN_JSONNEWLISTINGSLIST: String? = null,
    val MSSN_JSONNEWLISTINGSLIST_COLTYPE: String? = null,
    val MSSN_JSONNEWLISTINGSLIST_COUNT: String? = null,
    val MSSN_JSONOPENHOUSELIST: String? = null,
    val MSSN_JSONOPENHOUSELIST_COLTYPE: String? = null,
    val MSSN_JSONOPENHOUSELIST_COUNT: String? = null,
    val MSSN_JSONPRICECHANGELIST: String? = null,
    val MSSN_JSONPRICECHANGELIST_COLTYPE: String? = null,
    val MSSN_JSONPRICECHANGELIST_COUNT: String? = null,
    val MSSN_JSONSOLDLIST: String? = null,
    val MSSN_JSONSOLDLIST_COLTYPE: String? = null,
    val MSSN_JSONSOLDLIST_COUNT: String? = null,
    val MSSN_JSONSTATUSCHANGELIST: String? = null,
    val MSSN_JSONSTATUSCHANGELIST_COLTYPE: String? = null,
    val MSSN_JSONSTATUSCHANGELIST_COUNT: String? = null,
    val MSSN_NOTIFICATIONTOKEN: String? = null,
    val MSSN_NOTIFICATIONTOKEN_COLTYPE: String? = null,
    val MSSN_SINGLE_CD_MLS: String? = null,
    val MSSN_TOTALCOUNT: String? = null,
    val MSS_NM_SEARCH: String? = null,
    val MSS_NM_SEARCH_COLTYPE: String? = null,
    val DA: String? = null
)
