/*
 * Gives Koin a ViewModelOwner that uses the activity as both its ViewModel store and its
 * saved-state registry.
 */
package org.vp.android.apps.search.ui.main_search

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

class ConnectViewModelOwner(private val activity: ComponentActivity) : () -> ViewModelOwner {
  override fun invoke(): ViewModelOwner =
          ViewModelOwner.from(activity, activity)
}
