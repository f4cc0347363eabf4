/*
 * Moshi model for the password cells response: a nested PasswordCells plus nine nullable strings,
 * all null by default. SITE and site are separate keys because matching is case-sensitive.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.password_cells

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PasswordCellsResponse(
     val PASSWORDCELLS: PasswordCells? = null,
     val SITE: String? = null,

    val action: String? = null,

    val appVersion: String? = null,

    val brokerName: String? = null,

    val controller: String? = null,

    val notificationToken: String? = null,

    val platform: String? = null,

    val platformType: String? = null,

    val site: String? = null
)
