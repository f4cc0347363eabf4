/*
 * Resolves ConnectViewModel through Koin for a fragment. It is wrapped as a zero-argument function
 * so it can serve as a lazy ViewModel supplier, and it passes the stored qualifier, state, owner
 * and parameters through unchanged.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

internal class ConnectViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> DefinitionParameters)?,
) : Function0<ViewModel> {
    /**
     * Each call asks Koin again, and the owner lambda chooses which ViewModelStore keeps the
     * instance, so repeated calls share one ViewModel.
     */
    override fun invoke(): ViewModel = fragment.getViewModel(
        qualifier,
        state,
        owner,
        ConnectViewModel::class,
        parameters
    )
}
