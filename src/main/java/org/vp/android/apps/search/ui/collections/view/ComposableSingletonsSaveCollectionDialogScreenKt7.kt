/*
 * Composable lambda that places the mock picker list lambda from
 * ComposableSingletonsSaveCollectionDialogScreenKt6 as the content of a Surface with a white
 * background modifier.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.background
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal val ComposableSingletonsSaveCollectionDialogScreenKt7: @Composable () -> Unit = {
    Surface(modifier = Modifier.background(color = Color.White), content = ComposableSingletonsSaveCollectionDialogScreenKt6)
}
