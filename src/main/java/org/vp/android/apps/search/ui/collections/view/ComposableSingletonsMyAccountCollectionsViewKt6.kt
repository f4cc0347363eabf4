/*
 * Composable lambda for a RowScope slot showing Cancel in the default text style, with no explicit
 * color.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal val ComposableSingletonsMyAccountCollectionsViewKt6: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel")
}
