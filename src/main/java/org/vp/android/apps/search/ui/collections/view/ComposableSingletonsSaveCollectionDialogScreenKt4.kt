/*
 * RowScope composable lambda showing a second Cancel label, also colored with the accent color
 * resource resolved during composition.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import org.vp.android.apps.search.R

internal val ComposableSingletonsSaveCollectionDialogScreenKt4: @Composable RowScope.() -> Unit = {
    Text(
        text = "Cancel",
        style = TextStyle(color = colorResource(id = R.color.colorAccent))
    )
}
