/*
 * Immutable holder for server URL, site, debug and tablet flags, build version and HERE API key.
 */
package org.vp.android.apps.search.data.api

data class ServerData(
        val url: String,
        val site: String,
        val isDebug: Boolean,
        val isTablet: Boolean,
        val buildVersion: String,
        val hereApiKey: String)
