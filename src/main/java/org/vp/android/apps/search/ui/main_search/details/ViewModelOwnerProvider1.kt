/*
 * Builds a ViewModelOwner from the host activity so view models are shared at activity scope; it
 * throws if the fragment is detached.
 */
package org.vp.android.apps.search.ui.main_search.details

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

internal class ViewModelOwnerProvider1(
    private val fragment: Fragment,
) : Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment.requireActivity(), fragment.requireActivity())
    }
}
