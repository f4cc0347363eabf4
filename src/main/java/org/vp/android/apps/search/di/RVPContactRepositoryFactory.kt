/*
 * Builds the RVPContactRepository that the contact use-case factories here request from the scope.
 * It combines the resolved Apifactory and LeadBoosterUtils; both must be defined in Koin.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.data.utils.LeadBoosterUtils

object RVPContactRepositoryFactory : (Scope, DefinitionParameters) -> RVPContactRepository {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): RVPContactRepository {
        val apifactory = scope.get<Apifactory>()
        val leadBoosterUtils = scope.get<LeadBoosterUtils>()
        // Constructor order is the Apifactory first, then LeadBoosterUtils.
        return RVPContactRepository(apifactory, leadBoosterUtils)
    }
}
