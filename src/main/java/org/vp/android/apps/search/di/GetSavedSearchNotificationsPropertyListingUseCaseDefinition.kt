/*
 * Koin factory for GetSavedSearchNotificationsPropertyListingUseCase: it resolves
 * RVPContactRepository from the scope and passes it to the use case's constructor.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetSavedSearchNotificationsPropertyListingUseCase

/**
 * The Function2 signature is the form Koin uses for a definition, so the object registers without
 * a lambda.
 */
internal object GetSavedSearchNotificationsPropertyListingUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSavedSearchNotificationsPropertyListingUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSavedSearchNotificationsPropertyListingUseCase {
        // Koin throws here if RVPContactRepository has no definition, so that repository has to be
        // declared in a loaded module.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return GetSavedSearchNotificationsPropertyListingUseCase(rvpContactRepository)
    }
}
