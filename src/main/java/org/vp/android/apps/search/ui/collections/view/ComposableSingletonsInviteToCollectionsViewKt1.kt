/*
 * Composable lambda with a RowScope receiver, so it fits a row-shaped content slot such as a
 * button's, showing the label Cancel in white text.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

internal val ComposableSingletonsInviteToCollectionsViewKt1: @Composable RowScope.() -> Unit = {
    Text(text = "Cancel", style = TextStyle(color = Color.White))
}
