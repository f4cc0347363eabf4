/*
 * Pads content at the top by the current status bar inset taken from the accompanist window
 * insets.
 */
package org.vp.android.apps.search.ui.collections.comments

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * composed lets the modifier read LocalWindowInsets separately at each place it is used.
 */
fun Modifier.statusBarInsetsPadding() = composed {
    val statusBarsPadding = LocalWindowInsets.current.statusBars
    padding(
        rememberInsetsPaddingValues(
            statusBarsPadding,
            applyTop = true
        )
    )
}
