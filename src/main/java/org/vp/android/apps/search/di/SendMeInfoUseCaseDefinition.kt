/*
 * Koin definition function that builds a SendMeInfoUseCase from one dependency resolved from the
 * scope by inferred type, and the definition parameters go unused.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.SendMeInfoUseCase

object SendMeInfoUseCaseDefinition :
    Function2<Scope, DefinitionParameters, SendMeInfoUseCase> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): SendMeInfoUseCase {
        return SendMeInfoUseCase(
            scope.get()

        )
    }

}
