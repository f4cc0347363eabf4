/*
 * Holds a decoded JSON response with nested login and registration cell objects plus plain string
 * fields; every property is nullable and defaults to null, so keys absent from the JSON decode as
 * null.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter and matches JSON keys to property names exactly, so SITE
 * and site read separate keys.
 */
@JsonClass(generateAdapter = true)
data class LoginCellsResponse(
    val LOGINCELLS: LoginCells? = null,
    val REGISTRATIONCELLS: RegisterCells? = null,
    val SITE: String? = null,
    val UsesHashedPasswords: USESHashedPASSWORDS? = null,
    val action: String? = null,
    val appVersion: String? = null,
    val brokerName: String? = null,
    val cd_Agent: String? = null,
    val controller: String? = null,
    val isPromo: String? = null,
    val notificationToken: String? = null,
    val platform: String? = null,
    val platformType: String? = null,
    val site: String? = null
)
