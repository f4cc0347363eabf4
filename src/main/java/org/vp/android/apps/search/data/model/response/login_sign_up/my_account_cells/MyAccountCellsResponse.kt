/*
 * Models the account-cells response: an optional ConnectionCells section, a badge count, the
 * strings E and M, and the integer C, which defaults to 0.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyAccountCellsResponse(

    val CONNECTIONCELLS: ConnectionCells? = null,

    val badgeCount: Int? = null,

    val E: String? = null,

    val M: String? = null,

    val C: Int? = 0

)
