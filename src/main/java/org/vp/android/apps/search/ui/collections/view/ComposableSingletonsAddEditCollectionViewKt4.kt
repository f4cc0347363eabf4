/*
 * Composable lambda rendering the add/edit collection screen content from the mock response data,
 * passing five no-op lambdas so no interaction has any effect.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import org.vp.android.apps.search.ui.collections.mock.addEditCollectionsResponse

internal val ComposableSingletonsAddEditCollectionViewKt4: @Composable () -> Unit = {
    AddEditCollectionScreenContent(addEditCollectionsResponse, {}, {}, {}, {}, {})
}
