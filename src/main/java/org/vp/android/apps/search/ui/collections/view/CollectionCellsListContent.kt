package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.AddEditCollectionCellsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * LazyColumn content of the add/edit collection screen: one item per row
 * of cells in [collection]. A missing cell list is treated as empty.
 */
private class CollectionCellsListContent(
    private val collection: AddEditCollectionCellsResponse,
    private val onTextChange: (String) -> Unit,
    private val dirty: Int,
    private val onInviteToCollectionClick: () -> Unit,
    private val onAddPropertiesClick: () -> Unit,
    private val onCommentsClick: () -> Unit,
    private val onPropertyClick: (CELLS) -> Unit,
) : (LazyListScope) -> Unit {

    /**
     * Adds every row with a single items call, and re-reads collection.cells each time the list
     * scope is built.
     */
    override operator fun invoke(
        lazyListScope: LazyListScope
    ) {
        // orEmpty turns a null cell list into an empty one, so the count passed to items is zero
        // and no rows are added.
        val cells = collection.cells.orEmpty()
        // With key null, rows are keyed by position. The contentType object is shared by all rows.
        // CellItemContent receives each row index along with the same cell list and callbacks.
        lazyListScope.items(
            cells.size,
            key = null,
            contentType = CellItemContentType(CellItemTypeDefault, cells),
            itemContent = composableLambdaInstance(
                -632812321,
                true,
                CellItemContent(
                    cells,
                    onTextChange,
                    dirty,
                    onInviteToCollectionClick,
                    onAddPropertiesClick,
                    onCommentsClick,
                    onPropertyClick,
                ),
            ) as @Composable LazyItemScope.(Int) -> Unit,
        )
    }

    private companion object {

        // Accessors for the text state held by the item content.
        private fun readText(state: MutableState<String>): String {
            // Reading value during composition makes the caller recompose when the text changes.
            return state.value
        }

        private fun writeText(state: MutableState<String>, mutableState: String) {
            // Assigning value stores the new text, passed in as mutableState, and triggers
            // recomposition of whatever read it.
            state.value = mutableState
        }
    }
}
