/*
 * Supplies the animation spec for a Boolean transition's offset.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

internal object OffsetTransitionSpec {
    /**
     * partialState is ignored, so both directions use the same 300 ms tween.
     */
    @Composable
    operator fun invoke(partialState: Transition.Segment<Boolean>): FiniteAnimationSpec<Float> = tween(300)
}
