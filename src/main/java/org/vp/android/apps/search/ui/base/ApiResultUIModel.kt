package org.vp.android.apps.search.ui.base

/**
 * showSuccess may be null whatever showProgress is.
 */
data class ApiResultUIModel<T>(
    val showProgress: Boolean,
    val showSuccess: Event<Result<T?>>?
)
