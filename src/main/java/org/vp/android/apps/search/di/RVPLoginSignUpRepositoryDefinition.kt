/*
 * Koin definition lambda that builds RVPLoginSignUpRepository, resolving both constructor
 * arguments by type on creation.
 */
package org.vp.android.apps.search.di

import org.koin.core.definition.Definition
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository

internal val RVPLoginSignUpRepositoryDefinition: Definition<RVPLoginSignUpRepository> = {
    RVPLoginSignUpRepository(get(), get())
}
