/*
 * Defers fetching VPLocationProvider until invoked, so callers can hold a plain function instead
 * of an instance.
 */
package org.vp.android.apps.search.ui.main_search

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.ui.utils.VPLocationProvider

// Resolves the location provider from Koin's root scope on every call.
class LocationProviderInjector(
  private val callbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: ParametersDefinition?
) : () -> VPLocationProvider {
  /**
   * Whether each call yields a new provider or a shared one depends on how the definition is
   * registered in Koin.
   */
  override fun invoke(): VPLocationProvider =
          callbacks.getKoin().scopeRegistry.rootScope
                  .get(VPLocationProvider::class, qualifier, parameters)
}
