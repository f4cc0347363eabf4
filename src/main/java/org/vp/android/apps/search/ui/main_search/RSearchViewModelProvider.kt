/*
 * Holds the activity, qualifier, state, owner and parameters, and fetches RSearchViewModel through
 * Koin only when invoked.
 */
package org.vp.android.apps.search.ui.main_search

import android.os.Bundle
import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class RSearchViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> RSearchViewModel {
    override fun invoke(): RSearchViewModel {
     // Calls that reach the same owner's store get back the instance already created there, not a
     // new one.
     return activity.getViewModel(qualifier, state, owner, RSearchViewModel::class, parameters)
    }
}
