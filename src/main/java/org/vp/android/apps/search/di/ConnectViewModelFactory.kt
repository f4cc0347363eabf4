/*
 * Builds a ConnectViewModel for Koin by resolving all ten named constructor arguments from the
 * given scope; the DefinitionParameters go unread.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel

internal object ConnectViewModelFactory : (Scope, DefinitionParameters) -> ConnectViewModel {
    /**
     * Each scope.get() takes its type from the parameter it fills, so every such type needs a Koin
     * definition reachable from this scope, or resolution fails here.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        ConnectViewModel(
            connectUtils = scope.get(),
            callLoadActiveAgents = scope.get(),
            callLoadAgents = scope.get(),
            callLoadPreferredAgentDetails = scope.get(),
            callLoadNonPreferredAgentDetails = scope.get(),
            callLoadCompanyCells = scope.get(),
            callLoadOffices = scope.get(),
            callSendInfoApi = scope.get(),
            callLoadAgentAboutMe = scope.get(),
            callLoadAgentTestimonials = scope.get()
        )
}
