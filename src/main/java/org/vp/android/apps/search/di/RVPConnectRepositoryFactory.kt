package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPConnectRepository

/**
 * Both apifactory and leadBoosterUtils are resolved by type, so each needs its own Koin definition.
 */
internal object RVPConnectRepositoryFactory : (Scope, DefinitionParameters) -> RVPConnectRepository {
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        RVPConnectRepository(
            apifactory = scope.get(),
            leadBoosterUtils = scope.get()
        )
}
