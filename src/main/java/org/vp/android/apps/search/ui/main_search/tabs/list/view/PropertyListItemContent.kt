/*
 * Builds one lazy-list row. It holds the whole list along with every callback and the shared
 * state. invoke picks a property by index and passes it to PropertyItem with those values
 * unchanged.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.StateFlow
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.interactors.SearchInteractor

/**
 * A single instance can serve every row, since only the index changes from call to call; every row
 * gets the same revealedCardIdsList flow.
 */
internal class PropertyListItemContent(
    private val items: List<UIProperty>,
    private val onExpand: (UIProperty) -> Unit,
    private val onCollapse: (UIProperty) -> Unit,
    private val onAddToCollection: (UIProperty) -> Unit,
    private val searchInteractor: SearchInteractor,
    private val onNotLoggedIn: () -> Unit,
    private val onAddFavt: (UIProperty) -> Unit,
    private val onRemoveFavt: (UIProperty) -> Unit,
    private val onPropertyClick: (UIProperty) -> Unit,
    private val revealedCardIdsList: StateFlow<Set<String>>,
    private val appDefaults: AppDefaults
) {
    /**
     * scope is accepted but not used.
     */
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size. For three items, 0 to 2 work, and 3 throws
        // IndexOutOfBoundsException.
        val property = items[index]
        PropertyItem(
            property = property,
            onExpand = onExpand,
            onCollapse = onCollapse,
            onAddToCollection = onAddToCollection,
            searchInteractor = searchInteractor,
            onNotLoggedIn = onNotLoggedIn,
            onAddFavt = onAddFavt,
            onRemoveFavt = onRemoveFavt,
            onPropertyClick = onPropertyClick,
            revealedCardIdsList = revealedCardIdsList,
            appDefaults = appDefaults
        )
    }
}
