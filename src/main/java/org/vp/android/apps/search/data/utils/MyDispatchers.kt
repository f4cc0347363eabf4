package org.vp.android.apps.search.data.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that callbacks touching views are switched to.
 */
object MyDispatchers {
    val main: CoroutineDispatcher = Dispatchers.Main
}
