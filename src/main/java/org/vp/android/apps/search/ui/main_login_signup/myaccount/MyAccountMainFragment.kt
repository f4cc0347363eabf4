/*
 * Hosts a nested navigation graph for the my-account screens in a child NavHostFragment and lets
 * callers steer it. onViewCreated builds the host, startFirstFragment may rebuild it when the
 * graph is not on VPMyAccountFragment, and the navigate methods run once the fragment is resumed.
 * The shared isAlreadyInitialized flag makes the first check after view creation skip the rebuild.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.BaseFragment

class MyAccountMainFragment: BaseFragment() {

    private val TAG = MyAccountMainFragment::class.java.simpleName

    var finalHost: NavHostFragment? = null

    /**
     * True right after view creation; startFirstFragment clears it after its first check, so only
     * later checks can rebuild the host.
     */
    var isAlreadyInitialized = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_my_account_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAlreadyInitialized = true
        setupFragmentHost()
    }

    /**
     * Each call creates a fresh host and replaces whatever sits in nav_host_fragment, so the back
     * stack of the previous graph is dropped.
     */
    fun setupFragmentHost() {
        finalHost = NavHostFragment.create(R.navigation.myaccount)
        finalHost?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, it)
                .setPrimaryNavigationFragment(it)
                .commit()
        }
    }

    fun startFirstFragment() {
        lifecycleScope.launchWhenResumed {
            val finalHost: NavHostFragment? = this@MyAccountMainFragment.finalHost
            val currentDestination = finalHost?.navController?.currentDestination
            if (finalHost == null ||
                finalHost.navController == null ||
                currentDestination == null ||
                currentDestination.id != R.id.VPMyAccountFragment) {
                // Read before the flag is cleared below. For example, the first call after
                // onViewCreated sees true and does not rebuild; a later call that finds another
                // destination showing sees false and rebuilds.
                val shouldRebuild = !isAlreadyInitialized
                lifecycleScope.launchWhenResumed {
                    if (shouldRebuild) {
                        setupFragmentHost()
                    }
                }
            }
            // Cleared whether or not the destination check passed.
            isAlreadyInitialized = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Clear notification
        NotificationManagerCompat.from(requireContext()).cancelAll()
    }

    /**
     * Queued until resumed; does nothing if no host exists yet.
     */
    fun navigateToSearchNotificationsFragment() {
        lifecycleScope.launchWhenResumed {
            finalHost?.navController?.navigate(R.id.actionTo_myAccountSearchNotificationsFragment)
        }
    }

    fun navigateToFavouritesNotificationsFragment() {
        lifecycleScope.launchWhenResumed {
            finalHost?.navController?.navigate(R.id.actionTo_myAccountFavtNotificationsFragment)
        }
    }
}
