/*
 * Callback for a finished add-to-favourites: it passes false to setFavtApiInProgress, hands the
 * added property to onAddFavt, then marks the card's own listing and passes true to setIsFavt.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.runtime.MutableState
import org.vp.android.apps.search.data.model.ui.UIProperty

internal class AddFavtHandler(
    private val onAddFavt: (UIProperty) -> Unit,
    private val property: UIProperty,
    private val favtApiInProgress: MutableState<Boolean>,
    private val isFavt: MutableState<Boolean>
) : (UIProperty) -> Unit {
    override fun invoke(property: UIProperty) {
        setFavtApiInProgress(favtApiInProgress, false)
        onAddFavt(property)
        // This writes to the constructor's property, not the invoked one; a null listing skips it,
        // but isFavt is still set.
        this.property.getListing()?.setISFAVORITE("yes")
        setIsFavt(isFavt, true)
    }
}
