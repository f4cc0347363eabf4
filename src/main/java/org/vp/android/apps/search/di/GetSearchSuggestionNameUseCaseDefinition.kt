/*
 * Koin factory that builds GetSearchSuggestionNameUseCase from the Android context held in the
 * Koin scope, with no repository.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetSearchSuggestionNameUseCase

/**
 * Its Function2 type matches a Koin definition, so the object can be registered directly.
 */
internal object GetSearchSuggestionNameUseCaseDefinition : Function2<Scope, DefinitionParameters, GetSearchSuggestionNameUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSearchSuggestionNameUseCase {
        // Fails unless an Android context was supplied to Koin at startup.
        val context = scope.androidContext()
        return GetSearchSuggestionNameUseCase(context)
    }
}
