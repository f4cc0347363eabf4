/*
 * Draws one row of a lazy list of collection cells, picking the cell at the given index and
 * showing it with `Collection`. The comments, slideshow and open callbacks pass through unchanged,
 * while delete is wrapped in `CollectionDeleteFromListAlt` along with the row's cell. It is
 * otherwise the same as the other item variant.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell

/**
 * The instance is the lazy item content lambda itself and keeps the whole list so any index can be
 * resolved.
 */
class CollectionsScreenContentItem8(
    private val items: List<CollectionCell>,
    private val onCommentsClick: (CollectionCell) -> Unit,
    private val onSlidShowPlayClick: (CollectionCell) -> Unit,
    private val onCollectionClick: (CollectionCell) -> Unit,
    private val onDeleteClick: (CollectionCell) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // Valid indices run from zero to `items.size - 1`; anything else throws.
        val collection = items[index]
        // Delete is bound to this row's cell; the other handlers are forwarded as given.
        Collection(
            collectionCell = collection,
            onDeleteClick = CollectionDeleteFromListAlt(
                onDeleteClick = onDeleteClick,
                collection = collection
            ),
            onCommentsClick = onCommentsClick,
            onSlidShowPlayClick = onSlidShowPlayClick,
            onCollectionClick = onCollectionClick
        )
    }
}
