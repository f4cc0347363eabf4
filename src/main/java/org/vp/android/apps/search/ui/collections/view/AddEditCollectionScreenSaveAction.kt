/*
 * Acts as the save handler for the add/edit screen, callable as a plain function. With non-empty
 * text, it stores the text in showUpdateCollectionProgressDialog and sends an
 * UpdateCollectionRequest of the collection id and text on the IO dispatcher. It then hands the
 * response to handleUpdateResult on the main dispatcher. Empty text just calls onBackClick.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.request.collections.UpdateCollectionRequest
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.AddEditCollectionCellsResponse
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.utils.UiState

internal class AddEditCollectionScreenSaveAction(
    private val coroutineScope: CoroutineScope,
    private val onBackClick: () -> Unit,
    private val text: MutableState<String>,
    private val showUpdateCollectionProgressDialog: MutableState<String>,
    private val collectionsInteractor: CollectionsInteractor,
    private val collections: UiState<AddEditCollectionCellsResponse>,
) : () -> Unit {
    override fun invoke() {
        // Only an empty string skips the request; whitespace-only text still passes this check.
        if (text.value.isNotEmpty()) {
            showUpdateCollectionProgressDialog.value = text.value

            coroutineScope.launch(MyDispatchers.IO) {
                // text.value is read again inside the coroutine, and collections.data may be null,
                // in which case the request carries a null id.
                val response =
                    collectionsInteractor.callUpdateCollection(
                        UpdateCollectionRequest(
                            collections.data?.MSC_CD_COLLECTION,
                            text.value
                        )
                    )

                // Switches back to the main dispatcher before handling the result and navigating
                // back.
                withContext(MyDispatchers.main) {
                    handleUpdateResult(response, onBackClick)
                }
            }
        } else {
            onBackClick()
        }
    }
}
