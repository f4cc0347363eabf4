package org.vp.android.apps.search.ui.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [onActivityCreated] once the observed activity has been created (at once when it is added
 * to an activity that already is), then removes itself.
 */
class MyActivityObserver(private val onActivityCreated: () -> Unit) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onActivityCreated()
    }
}
