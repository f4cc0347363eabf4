/*
 * Pairs a progress-visibility flag with an optional Event-wrapped Result for the UI.
 */
package org.vp.android.apps.search.ui.base

import org.vp.android.apps.search.data.utils.Result

data class ApiResultUIModel<out T>(
    val showProgress: Boolean,
    val showSuccess: Event<Result<T>>?
)
