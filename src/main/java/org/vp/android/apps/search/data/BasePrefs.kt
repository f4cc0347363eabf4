/*
 * Contract for a persistent preferences store: key-name constants and typed properties for cached
 * stats, collections, login data, default filters, app defaults and push tokens.
 */
package org.vp.android.apps.search.data

import java.io.IOException

import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionsCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.model.response.stats.StatsResponse

interface BasePrefs {
    val PREFS_FILENAME: String
    val COLLECTION: String
    val USER_DATA: String
    val FIREBASE_TOKEN: String
    val DEFAULT_FILTERS: String
    val APP_DEFAULTS_DATA: String
    var statsResponse: StatsResponse
    var collection: CollectionsCellsResponse
    var userData: LoginResponse
    var defaultFilters: MyDefaultFilters

    /**
     * The appDefaults getter is declared to throw IOException, so Java callers must handle it.
     */
    @get:Throws(IOException::class)
    var appDefaults: AppDefaults
    var firebaseToken: String
    var pushNotification: String
}
