/*
 * Holds a reusable composable lambda that draws the back-arrow drawable as an Icon with a null
 * content description, so accessibility services treat it as decorative.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.vp.android.apps.search.R

internal val ComposableSingletonsAddEditCollectionViewKt1: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_baseline_arrow_back_24),
        contentDescription = null
    )
}
