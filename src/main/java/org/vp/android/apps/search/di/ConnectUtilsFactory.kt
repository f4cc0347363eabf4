package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.ConnectUtils

/**
 * The scope lookup type is inferred from ConnectUtils' imageUtils constructor parameter.
 */
internal object ConnectUtilsFactory : (Scope, DefinitionParameters) -> ConnectUtils {
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        ConnectUtils(
            imageUtils = scope.get()
        )
}
