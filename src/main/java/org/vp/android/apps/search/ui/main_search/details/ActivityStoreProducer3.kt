/*
 * Lazily supplies the host activity's ViewModelStore, so view models kept there follow the
 * activity's lifetime.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer3(private val fragment : Fragment) : Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore {
                // Throws if the fragment is not attached.
                val owner = fragment.requireActivity()
        val store = owner.viewModelStore
        return store
    }
}
