/*
 * Lazy list item lambda that draws a section header reading Invited in black, in a light gray band
 * set off from its neighbours.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Modifier order shapes the header. The first padding leaves 16 dp of uncoloured space above and
 * below. The light gray background fills the area inside that space, and fillMaxWidth stretches it
 * across the list. The final padding then insets the text 16 dp horizontally and 6 dp vertically
 * inside the gray band.
 */
internal val ComposableSingletonsMyAccountCollectionsViewKt4: @Composable LazyItemScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp).background(Color.LightGray)
            .fillMaxWidth().padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = "Invited", color = Color.Black)
    }
}
