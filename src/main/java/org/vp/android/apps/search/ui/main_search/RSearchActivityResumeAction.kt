/*
 * Once the activity is resumed, switches its pager and then opens notifications in the account
 * fragment.
 */
package org.vp.android.apps.search.ui.main_search

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R

internal class RSearchActivityResumeAction(private val activity: RSearchActivity) : () -> Unit {

  override fun invoke() {
    activity.resumeLifecycleScope()
  }

  private fun RSearchActivity.resumeLifecycleScope() {

    // The block pauses while the activity is below resumed and is cancelled when the lifecycle is
    // destroyed.
    this.lifecycleScope.launchWhenResumed {
      // Show the third page, wait a second, then open the search notifications screen.
      withContext(Dispatchers.Main) {
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2)
      }
      withContext(Dispatchers.IO) {
        delay(1000)
      }
      withContext(Dispatchers.Main) {
        // A null accountMainFragment skips the navigation silently.
        accountMainFragment?.navigateToSearchNotificationsFragment()
      }

    }


  }

}
