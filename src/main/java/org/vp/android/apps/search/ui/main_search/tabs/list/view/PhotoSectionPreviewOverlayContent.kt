/*
 * Keeps the selected property and, when invoked, composes PropertyPhotoSection for it.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.runtime.Composable
import org.vp.android.apps.search.data.model.ui.UIProperty

internal class PhotoSectionPreviewOverlayContent(
    private val selectedProperty: UIProperty
) {
    @Composable
    fun invoke() {
        PropertyPhotoSection(selectedProperty)
    }
}
