/*
 * Handles a tap on a row's favourite control. The class implements (UIProperty) -> Unit, so it can
 * be passed straight in as a click callback. Each tap may first raise the shared progress flag,
 * then hands off to callFavtApi. The add and remove callbacks it passes wrap the same property and
 * state objects the row displays.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.interactors.SearchInteractor

internal class PropertyItemFavtClick(
    private val searchInteractor: SearchInteractor,
    private val property: UIProperty,
    private val coroutineScope: CoroutineScope,
    private val onNotLoggedIn: () -> Unit,
    private val favtApiInProgress: MutableState<Boolean>,
    private val onRemoveFavt: (UIProperty) -> Unit,
    private val isFavt: MutableState<Boolean>,
    private val onAddFavt: (UIProperty) -> Unit
) : (UIProperty) -> Unit {

    override fun invoke(clickProperty: UIProperty) {
        // Show progress only when the favourite request will actually be sent
        if (searchInteractor.isLoggedIn()) {
            // The row reads this flag as its loading state, so the indicator shows from the tap
            // onward.
            favtApiInProgress.value = true
        }

        // onNotLoggedIn is passed through unwrapped; the flag above stays unset on that path.
        callFavtApi(
            searchInteractor = searchInteractor,
            property = property,
            coroutineScope = coroutineScope,
            onRemoveFavt = PropertyItemRemoveFavtCallback(
                onRemoveFavt = onRemoveFavt,
                property = property,
                favtApiInProgress = favtApiInProgress,
                isFavt = isFavt
            ),
            onAddFavt = PropertyItemAddFavtCallback(
                onAddFavt = onAddFavt,
                property = property,
                favtApiInProgress = favtApiInProgress,
                isFavt = isFavt
            ),
            onNotLoggedIn = onNotLoggedIn
        )
    }
}
