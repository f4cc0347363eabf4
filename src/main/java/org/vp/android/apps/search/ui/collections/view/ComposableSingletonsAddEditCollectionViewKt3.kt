/*
 * Composable lambda rendering the edit-collections top bar with a fixed title and an empty lambda.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable

internal val ComposableSingletonsAddEditCollectionViewKt3: @Composable () -> Unit = {
    EditCollectionsTopBar("Collections (2)", {})
}
