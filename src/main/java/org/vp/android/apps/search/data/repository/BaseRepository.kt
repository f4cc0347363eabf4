/*
 * A base for repositories that resolves NetworkUtils from Koin lazily, once per instance, on the
 * first synchronized access to internetUtils.
 */
package org.vp.android.apps.search.data.repository

import kotlin.LazyThreadSafetyMode

import org.koin.core.component.KoinComponent
import org.vp.android.apps.search.ui.utils.NetworkUtils

open class BaseRepository : KoinComponent {

    companion object {
        val TAG: String = BaseRepository::class.java.simpleName
    }

    val internetUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<NetworkUtils>()
    }

}
