/*
 * Koin factory for GetSaveSearchCellDefinitionsUseCase: it takes RVPSearchRepository from the
 * calling scope and wraps it in the use case.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.GetSaveSearchCellDefinitionsUseCase

/**
 * Its Function2 type matches a Koin definition, so the object can be passed in place of a lambda.
 */
internal object GetSaveSearchCellDefinitionsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSaveSearchCellDefinitionsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSaveSearchCellDefinitionsUseCase {
        // Resolution fails with a Koin error if RVPSearchRepository is not declared in the module
        // graph.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return GetSaveSearchCellDefinitionsUseCase(rvpSearchRepository)
    }
}
