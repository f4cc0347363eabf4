/*
 * Click handler for a card's favourite toggle. It collapses the card, flags the favourite call as
 * in progress for logged-in users, and resets the swipe state on the main dispatcher. It then
 * hands the clicked property to callFavtApi with two completions. Both completions clear the
 * in-progress flag and forward the property. They then write the card's own listing flag ("" on
 * removal, "yes" on addition) and pass the matching boolean to setIsFavt.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.MutableState
import de.charlex.compose.RevealValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.interactors.SearchInteractor

internal class FavtClickHandler(
    private val onCollapse: (UIProperty) -> Unit,
    private val property: UIProperty,
    private val searchInteractor: SearchInteractor,
    private val coroutineScope: CoroutineScope,
    private val onNotLoggedIn: () -> Unit,
    private val favtApiInProgress: MutableState<Boolean>,
    private val swipeableState: SwipeableState<RevealValue>,
    private val onRemoveFavt: (UIProperty) -> Unit,
    private val isFavt: MutableState<Boolean>,
    private val onAddFavt: (UIProperty) -> Unit
) : (UIProperty) -> Unit {
    override fun invoke(property: UIProperty) {
        // The card's own property; the parameter is the clicked one passed to the API.
        val cardProperty = this.property
        onCollapse.invoke(cardProperty)
        // Only logged-in users get the in-progress flag here; onNotLoggedIn is just passed on to
        // callFavtApi.
        if (searchInteractor.isLoggedIn()) {
            setFavtApiInProgress(favtApiInProgress, true)
        }
        // This launches without waiting, so callFavtApi may start before the swipe reset finishes.
        coroutineScope.launch(MyDispatchers.getMain()) {
            resetSwipeState(swipeableState)
        }
        // These completions repeat the steps of RemoveFavtHandler and AddFavtHandler, in the same
        // order.
        callFavtApi(
            searchInteractor = searchInteractor,
            property = property,
            coroutineScope = coroutineScope,
            onRemoveFavt = {
                setFavtApiInProgress(favtApiInProgress, false)
                onRemoveFavt(it)
                cardProperty.getListing()?.setISFAVORITE("")
                setIsFavt(isFavt, false)
            },
            onAddFavt = {
                setFavtApiInProgress(favtApiInProgress, false)
                onAddFavt(it)
                cardProperty.getListing()?.setISFAVORITE("yes")
                setIsFavt(isFavt, true)
            },
            onNotLoggedIn = onNotLoggedIn
        )
    }
}
