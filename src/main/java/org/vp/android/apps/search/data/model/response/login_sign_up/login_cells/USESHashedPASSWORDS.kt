package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonClass

/**
 * The server sends UsesHashedPasswords as an object whose members the app ignores.
 */
@JsonClass(generateAdapter = true)
class USESHashedPASSWORDS
