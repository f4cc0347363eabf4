/*
 * Composable lambda for a RowScope slot, such as a button's content, showing the label Delete with
 * its color set to red through a TextStyle.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

internal val ComposableSingletonsMyAccountCollectionsViewKt5: @Composable RowScope.() -> Unit = {
    Text(text = "Delete", style = TextStyle(color = Color.Red))
}
