/*
 * Shared composable lambda whose only job is showing the full-screen loading view.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable

internal val ComposableSingletonsAddEditCollectionViewKt2: @Composable () -> Unit = {
    FullScreenLoading()
}
