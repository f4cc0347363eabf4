/*
 * Callback for a finished remove-from-favourites: it passes false to setFavtApiInProgress, hands
 * the property to onRemoveFavt, clears the card's listing flag and passes false to setIsFavt.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.runtime.MutableState
import org.vp.android.apps.search.data.model.ui.UIProperty

internal class RemoveFavtHandler(
    private val onRemoveFavt: (UIProperty) -> Unit,
    private val property: UIProperty,
    private val favtApiInProgress: MutableState<Boolean>,
    private val isFavt: MutableState<Boolean>
) : (UIProperty) -> Unit {
    override fun invoke(property: UIProperty) {
        setFavtApiInProgress(favtApiInProgress, false)
        onRemoveFavt(property)
        // This clears the constructor's property, not the invoked one. A null listing skips this
        // step, while isFavt is still set false.
        this.property.getListing()?.setISFAVORITE("")
        setIsFavt(isFavt, false)
    }
}
