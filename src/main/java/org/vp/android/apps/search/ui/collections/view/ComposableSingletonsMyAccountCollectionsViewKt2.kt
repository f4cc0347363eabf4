/*
 * Composable lambda drawing the add drawable as an Icon, with a null content description so it is
 * treated as decorative.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import org.vp.android.apps.search.R

internal val ComposableSingletonsMyAccountCollectionsViewKt2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_baseline_add_24),
        contentDescription = null
    )
}
