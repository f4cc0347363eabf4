package org.vp.android.apps.search.ui.base

/**
 * Key-value state that outlives a view model's process restart; see [MySavedStateHandle].
 */
interface BaseSavedStateHandle {
    operator fun <T> set(key: String, value: T)

    operator fun <T> get(key: String): T?

    fun keys(): List<String>
}
