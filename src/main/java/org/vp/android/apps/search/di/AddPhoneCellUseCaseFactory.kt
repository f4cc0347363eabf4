/*
 * Builds an AddPhoneCellUseCase by asking the Koin scope for its RVPContactRepository. The
 * object's function type matches a Koin definition, so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.AddPhoneCellUseCase

object AddPhoneCellUseCaseFactory : (Scope, DefinitionParameters) -> AddPhoneCellUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddPhoneCellUseCase {
        // This is the same repository type the other contact use-case factories here resolve.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return AddPhoneCellUseCase(rvpContactRepository)
    }
}
