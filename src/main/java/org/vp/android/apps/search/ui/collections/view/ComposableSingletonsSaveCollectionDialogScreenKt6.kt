/*
 * Composable lambda rendering the collections picker list from the mock picker-cell data, passing
 * a no-op lambda as its second argument.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import org.vp.android.apps.search.ui.collections.mock.collectionPickerCellsResponse

internal val ComposableSingletonsSaveCollectionDialogScreenKt6: @Composable () -> Unit = {
    CollectionsListContent(collectionPickerCellsResponse, {})
}
