/*
 * Lazy list item lambda showing the label Invite From Contacts. Its modifier chain is applied in
 * order, so the item spans the full width, is painted light gray edge to edge, and the text sits
 * 10 dp inside that gray band on each side.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal val ComposableSingletonsInviteToCollectionsViewKt4: @Composable LazyItemScope.() -> Unit = {
    Text(text = "Invite From Contacts", modifier = Modifier.fillMaxWidth().background(color = Color.LightGray).padding(horizontal = 10.dp, vertical = 10.dp))
}
