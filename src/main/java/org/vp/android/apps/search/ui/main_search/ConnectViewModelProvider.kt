/*
 * Holds the activity, qualifier, state, owner and parameters, and fetches ConnectViewModel through
 * Koin only when invoked.
 */
package org.vp.android.apps.search.ui.main_search

import android.os.Bundle
import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

class ConnectViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ConnectViewModel {
    override fun invoke(): ConnectViewModel {
     // Repeat calls against the same owner's store return the instance already stored there rather
     // than a new one.
     return activity.getViewModel(qualifier, state, owner, ConnectViewModel::class, parameters)
    }
}
