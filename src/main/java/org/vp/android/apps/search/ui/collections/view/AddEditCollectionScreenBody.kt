/*
 * Renders the add/edit collection screen from a loaded UiState. When its data is present, it
 * records the collection's MSC_CD_COLLECTION with the interactor. It then passes the data and the
 * click callbacks to AddEditCollectionScreenContent. Every edit is written into the shared text
 * state, so the save action reading that same MutableState sees the latest value.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.AddEditCollectionCellsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.utils.UiState

internal class AddEditCollectionScreenBody(
    private val collections: UiState<AddEditCollectionCellsResponse>,
    private val collectionsInteractor: CollectionsInteractor,
    private val text: MutableState<String>,
    private val onInviteToCollectionClick: () -> Unit,
    private val onAddPropertiesClick: () -> Unit,
    private val onPropertyClick: (CELLS) -> Unit,
    private val onCommentsClick: (String) -> Unit,
) {
    @Composable
    fun Content() {
        val data = collections.data
        // While data is null nothing is drawn and the interactor is not updated, so this body
        // stays empty until a response arrives.
        if (data != null) {

            // As a plain call inside a composable, this runs again on every recomposition that has
            // data, not only once.
            collectionsInteractor.setSelected_MSCGC_CD_COLLECTION(data.MSC_CD_COLLECTION)

            AddEditCollectionScreenContent(
                data = data,
                onTextChange = remember(text) {
                    { value: String ->
                        text.value = value
                    }
                },
                onInviteToCollectionClick = onInviteToCollectionClick,
                onAddPropertiesClick = onAddPropertiesClick,
                onCommentsClick = AddEditCollectionScreenCommentsClick(
                    onCommentsClick = onCommentsClick,
                    data = data,
                ),
                onPropertyClick = onPropertyClick
            )
        }
    }
}
