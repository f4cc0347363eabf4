/*
 * Loads the resume data on the IO dispatcher, then shows it on the main thread once loading
 * finishes.
 */
package org.vp.android.apps.search.ui.main_search

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//region onResume actions
suspend fun RSearchActivity.onResumeCoroutine()
{
    withContext(Dispatchers.IO) { loadOnResumeData() }
    withContext(Dispatchers.Main) { showOnResumeData() }
}
//endregion
