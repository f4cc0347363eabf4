/*
 * Lazily supplies the default ViewModel factory of the fragment's host activity when invoked.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer3(private val fragment : Fragment): Function0<ViewModelProvider.Factory>{
    override fun invoke(): ViewModelProvider.Factory {
            // Throws if the fragment is not yet attached to an activity.
            val owner = fragment.requireActivity()
            return owner.defaultViewModelProviderFactory
    }
}
