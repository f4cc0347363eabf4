/*
 * Composable lambda drawing the add drawable as a decorative Image with a null description.
 * ContentScale.Fit keeps the whole image inside its bounds, and ColorFilter.tint recolors it with
 * the accent color resource.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import org.vp.android.apps.search.R

internal val ComposableSingletonsSaveCollectionDialogScreenKt2: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_baseline_add_24),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(colorResource(id = R.color.colorAccent))
    )
}
