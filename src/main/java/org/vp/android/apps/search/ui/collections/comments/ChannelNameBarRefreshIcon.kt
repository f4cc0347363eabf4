/*
 * Draws an outlined refresh icon that calls the caller's callback on each tap and gives it an
 * empty content description.
 */
package org.vp.android.apps.search.ui.collections.comments

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ChannelNameBarRefreshIcon(
    onRefreshClick: () -> Unit
) {
    // Because clickable comes before padding, the tap area includes the 12dp horizontal and 16dp
    // vertical padding around the 24dp-high icon.
    Icon(
        imageVector = Icons.Outlined.Refresh,
        contentDescription = "",
        modifier = Modifier
            .clickable(
                onClick = {
                    onRefreshClick()
                }
            )
            .padding(horizontal = 12.dp, vertical = 16.dp)
            .height(24.dp)
    )
}
