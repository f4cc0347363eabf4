/*
 * Adapts an AndroidX SavedStateHandle to BaseSavedStateHandle by forwarding set, get and key
 * listing straight to it.
 */
package org.vp.android.apps.search.ui.base

import androidx.lifecycle.SavedStateHandle

class MySavedStateHandle(private val savedStateHandle: SavedStateHandle) : BaseSavedStateHandle {
    override fun <T> set(key: String, value: T) {
        savedStateHandle[key] = value
    }

    override fun <T> get(key: String): T? = savedStateHandle[key]

    override fun keys(): List<String> = savedStateHandle.keys().toList()
}
