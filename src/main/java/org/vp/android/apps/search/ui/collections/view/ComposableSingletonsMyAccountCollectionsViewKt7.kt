/*
 * Composable lambda rendering the collections top bar with a fixed title and two empty lambdas.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable

internal val ComposableSingletonsMyAccountCollectionsViewKt7: @Composable () -> Unit = {
    CollectionsTopBar("Collections (2)", {}, {})
}
