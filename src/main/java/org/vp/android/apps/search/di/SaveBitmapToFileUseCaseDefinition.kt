/*
 * Koin factory that builds SaveBitmapToFileUseCase from the Android context in the scope, without
 * any repository dependency.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.others.SaveBitmapToFileUseCase

/**
 * Its Function2 type matches a Koin definition, so the object can stand in for a lambda.
 */
internal object SaveBitmapToFileUseCaseDefinition : Function2<Scope, DefinitionParameters, SaveBitmapToFileUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveBitmapToFileUseCase {
        // Fails unless an Android context was given to Koin when it started.
        val context = scope.androidContext()
        return SaveBitmapToFileUseCase(context)
    }
}
