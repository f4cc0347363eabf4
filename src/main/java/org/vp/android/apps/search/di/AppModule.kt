package org.vp.android.apps.search.di

import org.koin.dsl.module

/**
 * For declaring class dependencies
 */
val searchModule = module(moduleDeclaration = searchModuleDeclaration)

/**
 * Koin DI for login module
 */
val loginModule = module(moduleDeclaration = loginModuleDeclaration)

/**
 * Koin DI for connect module
 */
val connectModule = module(moduleDeclaration = connectModuleDeclaration)

/**
 * Koin DI for contact module
 */
val contactModule = module(moduleDeclaration = contactModuleDeclaration)
