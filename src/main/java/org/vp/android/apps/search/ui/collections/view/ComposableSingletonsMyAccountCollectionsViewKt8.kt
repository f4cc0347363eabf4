/*
 * Composable lambda rendering the collections screen content from the mock cells response, with
 * four no-op lambda arguments.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import org.vp.android.apps.search.ui.collections.mock.collectionsCellsResponse

internal val ComposableSingletonsMyAccountCollectionsViewKt8: @Composable () -> Unit = {
    CollectionsScreenContent(collectionsCellsResponse, {}, {}, {}, {})
}
