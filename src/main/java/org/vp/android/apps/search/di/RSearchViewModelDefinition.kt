/*
 * Koin definition function that builds RSearchViewModel by resolving all twenty-two constructor
 * arguments from the scope, without using the definition parameters.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

object RSearchViewModelDefinition :
    Function2<Scope, DefinitionParameters, RSearchViewModel> {
    override fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): RSearchViewModel {
        // Arguments resolve by inferred constructor type, so the count here must match the
        // constructor, and one missing definition fails the whole build.
        return RSearchViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()

        )
    }

}
