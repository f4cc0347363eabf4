/*
 * Once the activity is resumed, this moves its pager to the third page, runs onCreateIoWork off
 * the main thread, and then opens the favourites notifications screen in the account fragment;
 * each step waits for the one before it.
 */
package org.vp.android.apps.search.ui.main_search

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R

class RSearchActivityOnCreateAction(
    private val activity: RSearchActivity,
) : () -> Unit {
    override fun invoke() {
        launchOnResume()
    }

    private fun launchOnResume() {
        activity.lifecycleScope.launchWhenResumed {

            withContext(Dispatchers.Main) {

                val viewPager = activity.findViewById<ViewPager2>(R.id.viewPager)
                viewPager.setCurrentItem(2)

            }

            withContext(Dispatchers.IO) {
                onCreateIoWork()
            }

            withContext(Dispatchers.Main) {

                // Skipped when the account fragment is null.
                activity.accountMainFragment?.navigateToFavouritesNotificationsFragment()

            }

        }
    }
}
