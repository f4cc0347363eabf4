/*
 * Koin definition function that creates a SendMeInfoRequest with its no-argument constructor,
 * ignoring both the scope and the definition parameters.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest

object SendMeInfoRequestDefinition :
    Function2<Scope, DefinitionParameters, SendMeInfoRequest> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): SendMeInfoRequest {
        return SendMeInfoRequest(

        )
    }

}
