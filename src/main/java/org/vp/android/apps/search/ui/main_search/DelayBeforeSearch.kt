/*
 * Suspends the calling coroutine for one second without blocking its thread.
 */
package org.vp.android.apps.search.ui.main_search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

  internal suspend fun CoroutineScope.delayBeforeSearch(){
      delay(1000)
  }
