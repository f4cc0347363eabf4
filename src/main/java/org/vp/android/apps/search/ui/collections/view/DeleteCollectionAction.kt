/*
 * Deletes a collection and resets related state when the call succeeds. It is shaped as a suspend
 * function on a `CoroutineScope`, so it can be launched directly. After a successful delete
 * request it clears the saved-collections string, drops the cached cells data and asks for a
 * refresh.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.vp.android.apps.search.data.model.request.collections.DeleteCollectionRequest
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionsCellsResponse
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.utils.ProducerResult
import org.vp.android.apps.search.ui.utils.UiState

/**
 * `mscCdCollection` identifies the collection to delete and is sent unchanged in the request.
 */
private class DeleteCollectionAction(
    private val collectionsInteractor: CollectionsInteractor,
    private val mscCdCollection: String,
    private val uiState: ProducerResult<UiState<CollectionsCellsResponse>>,
    private val refreshCollections: () -> Unit,
    private val collectionsSavedState: MutableState<String>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This suspends until the interactor returns; the passed coroutine scope is not used here.
        val result = collectionsInteractor.callDeleteCollection(DeleteCollectionRequest(mscCdCollection))
        // Any non-success result leaves the saved string, cached data and list untouched and
        // triggers no refresh.
        if (result is Result.Success) {
            collectionsSavedState.setCollectionsSaved("")
            // The data is nulled in place on the current state object before the refresh, so the
            // old cells are not kept alongside the reload.
            uiState.result.value.data = null
            // The refresh is requested last, after both resets above.
            refreshCollections()
        }
    }
}
