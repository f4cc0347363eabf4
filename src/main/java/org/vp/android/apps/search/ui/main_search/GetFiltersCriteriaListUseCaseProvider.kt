/*
 * Defers fetching GetFiltersCriteriaListFirstTimeUseCase until invoked, so a component can pass it
 * around as a plain function.
 */
package org.vp.android.apps.search.ui.main_search

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase

// Resolves the use case from Koin's root scope on every call.
class GetFiltersCriteriaListUseCaseProvider(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> GetFiltersCriteriaListFirstTimeUseCase {
  /**
   * Only root-level definitions are searched, so the qualifier and parameters must match one of
   * them or Koin throws.
   */
  override fun invoke(): GetFiltersCriteriaListFirstTimeUseCase =
          callbacks.getKoin().scopeRegistry.rootScope
                  .get(GetFiltersCriteriaListFirstTimeUseCase::class, qualifier, parameters)
}
