package org.vp.android.apps.search.data.api

/**
 * Retrofit service of the HERE discover API that HereApiFactory builds; no caller requests an
 * endpoint of it.
 */
interface HereRestApi
