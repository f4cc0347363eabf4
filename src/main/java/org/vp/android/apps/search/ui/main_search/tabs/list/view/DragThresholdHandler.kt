/*
 * Maps a vertical drag amount onto onExpand or onCollapse, ignoring the pointer change itself.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragThresholdHandler(
    private val onExpand: () -> Unit,
    private val onCollapse: () -> Unit,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(
        input: PointerInputChange,
        dragAmount: Float,
    ) {
        // Example: 25 expands, -25 collapses, while 5 or exactly -20 does nothing, because the
        // negative check is strict.
        val velocityThreshold = 20f
        when {
            dragAmount >= velocityThreshold -> onExpand()
            dragAmount < -velocityThreshold -> onCollapse()
        }
    }
}
