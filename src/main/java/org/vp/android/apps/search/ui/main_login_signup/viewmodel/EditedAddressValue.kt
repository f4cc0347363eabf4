/*
 * Holds edited address fields; every field is mutable, nullable and defaults to null.
 */
package org.vp.android.apps.search.ui.main_login_signup.viewmodel

data class EditedAddressValue(
 var ADDRESS: String? = null,
 var STATE: String? = null,
 var CITY: String? = null,
 var ZIP: String? = null,
 var CADDR_CD_ADDRESS: String? = null
)
