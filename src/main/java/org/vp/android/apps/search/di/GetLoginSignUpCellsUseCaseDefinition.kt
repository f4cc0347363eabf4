/*
 * Koin definition lambda that builds GetLoginSignUpCellsUseCase, resolving its single dependency
 * by type.
 */
package org.vp.android.apps.search.di

import org.koin.core.definition.Definition
import org.vp.android.apps.search.domain.login_sign_up.GetLoginSignUpCellsUseCase

internal val GetLoginSignUpCellsUseCaseDefinition: Definition<GetLoginSignUpCellsUseCase> = {
    GetLoginSignUpCellsUseCase(get())
}
