/*
 * Renders one property row in the search list as a full-width, fixed-height column. The column
 * holds, top to bottom, the address section with its favourite control, the photo section, a text
 * section and a divider. The class keeps the property, the interactor, a coroutine scope and two
 * shared MutableState flags: isFavt and favtApiInProgress. invoke reads both flags during
 * composition, so the row recomposes when they change. It also hands the same state objects to a
 * PropertyItemFavtClick handler, which can write to them.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.interactors.SearchInteractor
import org.vp.android.apps.search.ui.collections.view.MyAppDivider
import org.vp.android.apps.search.ui.extensions.sdp.getSdp

internal class PropertyItemContent(
    private val property: UIProperty,
    private val searchInteractor: SearchInteractor,
    private val coroutineScope: CoroutineScope,
    private val onNotLoggedIn: () -> Unit,
    private val favtApiInProgress: MutableState<Boolean>,
    private val onRemoveFavt: (UIProperty) -> Unit,
    private val isFavt: MutableState<Boolean>,
    private val onAddFavt: (UIProperty) -> Unit
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(getSdp(value = 150))
        ) {
            // The handler is built again on each recomposition. It gets the MutableState objects
            // themselves, not their current values, so its writes reach the values read just
            // below.
            AddressSection(
                property = property,
                onSaveVisitClick = PropertyItemFavtClick(
                    searchInteractor = searchInteractor,
                    property = property,
                    coroutineScope = coroutineScope,
                    onNotLoggedIn = onNotLoggedIn,
                    favtApiInProgress = favtApiInProgress,
                    onRemoveFavt = onRemoveFavt,
                    isFavt = isFavt,
                    onAddFavt = onAddFavt
                ),
                isFavt = isFavt.value,
                isLoading = favtApiInProgress.value
            )
            PropertyPhotoSection(property = property)
            Line4AndTextBelowThat(property = property)
            MyAppDivider()
        }
    }
}
