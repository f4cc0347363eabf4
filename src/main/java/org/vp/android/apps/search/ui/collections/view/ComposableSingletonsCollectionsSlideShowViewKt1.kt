/*
 * Composable lambda rendering the slide-show content with a fresh empty ArrayList, so no items are
 * supplied.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable

internal val ComposableSingletonsCollectionsSlideShowViewKt1: @Composable () -> Unit = {
    CollectionSlideShowContent(ArrayList())
}
