/*
 * Composable lambda drawing a compact loading card: a white square with rounded corners that
 * centres a column holding the dark transparent logo above a small spinner tinted with the accent
 * color.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.vp.android.apps.search.R

internal val ComposableSingletonsInviteToCollectionsViewKt5: @Composable () -> Unit = {
    val width: Dp = 120.dp
    val corner: Dp = 12.dp
    Box(modifier = Modifier.size(width).background(color = Color.White, shape = RoundedCornerShape(corner)), contentAlignment = Alignment.Center) {
        // The stacked children add up to the box height: the 80 dp logo, a 10 dp spacer, the 20 dp
        // spinner and another 10 dp spacer give 80 + 10 + 20 + 10 = 120 dp.
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painter = painterResource(id = R.drawable.logo_transparent_dark), contentDescription = null, modifier = Modifier.size(80.dp))
            // Padding on an empty Spacer gives it a 10 dp footprint (5 dp on each side),
            // separating the logo from the spinner.
            Spacer(modifier = Modifier.padding(5.dp))
            // The second positional argument is the indicator color, read from the accent color
            // resource.
            CircularProgressIndicator(modifier = Modifier.size(size = 20.dp), colorResource(id = R.color.colorAccent))
            Spacer(modifier = Modifier.padding(5.dp))
        }
    }
}
