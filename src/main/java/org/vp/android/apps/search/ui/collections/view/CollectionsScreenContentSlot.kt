/*
 * Draws the collections screen body from a `UiState` holding the cells response. Content appears
 * only once the state carries data, and nothing is drawn while data is null. The delete callback
 * is wrapped in `CollectionDeleteLambda`, and the other three handlers are passed straight to
 * `CollectionsScreenContent`.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionsCellsResponse
import org.vp.android.apps.search.ui.utils.UiState

private class CollectionsScreenContentSlot(
    private val collections: UiState<CollectionsCellsResponse>,
    private val onDeleteClick: (CollectionCell) -> Unit,
    private val onCommentsClick: (CollectionCell) -> Unit,
    private val onSlidShowPlayClick: (CollectionCell) -> Unit,
    private val onCollectionClick: (CollectionCell) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The data is read into a local so the null check smart-casts it for the call below.
        val data = collections.data
        // With no data yet, for example while loading or after an error, the slot emits no UI at
        // all.
        if (data != null) {
            CollectionsScreenContent(
                cells = data,
                onDeleteClick = CollectionDeleteLambda(onDeleteClick = onDeleteClick),
                onCommentsClick = onCommentsClick,
                onSlidShowPlayClick = onSlidShowPlayClick,
                onCollectionClick = onCollectionClick
            )
        }
    }
}
