/*
 * Composable lambda rendering the save-collection toolbar titled Collections, passing two empty
 * lambdas.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable

internal val ComposableSingletonsSaveCollectionDialogScreenKt8: @Composable () -> Unit = {
    SaveCollectionToolbar("Collections", {}, {})
}
