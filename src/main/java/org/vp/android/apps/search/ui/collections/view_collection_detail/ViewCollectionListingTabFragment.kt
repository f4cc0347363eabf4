/*
 * Shows a collection's listings under a map, list and gallery tab bar. The map fragment fills the
 * main container. The list and gallery tabs share one drawer fragment, which goes into a side
 * drawer that is kept locked open or locked closed. When a tab button is checked, the listener
 * closes the drawer, tells the drawer fragment which mode to show, swaps the fragment in after a
 * short delay, and reopens the drawer. The header title comes from the activity-scoped search view
 * model.
 */
package org.vp.android.apps.search.ui.collections.view_collection_detail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.databinding.FragmentTabsAgentListingBinding
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

@AndroidEntryPoint
class ViewCollectionListingTabFragment : MVWithViewBindingFragment<ViewCollectionContract.Presenter>(),
    (Int) -> Unit {

    private val TAG = "ViewCollectionListingTabFragment"

    lateinit var binding: FragmentTabsAgentListingBinding
    var selectedTabId = 0
    private val searchViewModel: RSearchViewModel by activityViewModels()
    /**
     * One instance serves both list and gallery. The populate call made before each replace picks
     * which of the two it shows.
     */
    val drawerFragment = ViewCollectionPropertiesListFragment()
    /**
     * Placed into the main container once per view. getMapFragment returns this same instance.
     */
    var collectionsMapFragment = ViewCollectionListingMapFragment()

    fun getMapFragment(): ViewCollectionListingMapFragment {
        return collectionsMapFragment
    }

    /**
     * Left empty, so tab-position callbacks routed through the function type have no effect here.
     */
    override fun invoke(tabPosition: Int) {
    }

    override fun invalidate() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding =
            FragmentTabsAgentListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun myOnActivityCreated(savedInstanceState: Bundle?) {
        super.myOnActivityCreated(savedInstanceState)

        // Cleared first, so no stale title shows until the view model delivers a success.
        setHeaderTitle("")

        setBackDelegate {
            popBackStack(findNavController())
        }

        // The consume step handles each success once, so a redelivered value does not reapply an
        // old title. Errors leave the title as it is.
        searchViewModel.listingHeaderTitle.reObserve(viewLifecycleOwner) { uiModel ->
            uiModel.showSuccess?.takeIf { !it.consumed }?.consume()?.let { data ->
                when (data) {
                    is Result.Error -> {
                    }

                    is Result.Success -> {
                        setHeaderTitle(data.data)
                    }
                }
            }
        }

        // Reset whenever this hook runs, so the first list or gallery pick after the view is
        // rebuilt uses the open, close and reopen sequence again.
        isFirstTime = true

        binding.run {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(
                tabsFragmentContainer.id,
                collectionsMapFragment
            )
            // State-loss commit: if state is already saved, the transaction can be dropped instead
            // of throwing.
            transaction.commitAllowingStateLoss()

            // The branch is chosen by the group's current checked id, not by checkedId. isChecked
            // belongs to checkedId, so it may describe a different button from the one the branch
            // handles.
            tabBar.toggleGroupTabs.addOnButtonCheckedListener { group, checkedId, isChecked ->
                selectedTabId = tabBar.toggleGroupTabs.checkedButtonId

                when (tabBar.toggleGroupTabs.checkedButtonId) {
                    R.id.btnMap -> {
                        if (isChecked)
                            // Stops a pending first-time sequence from reopening the drawer over
                            // the map.
                            openDrawerJob?.cancel()
                            closeDrawer()
                    }

                    R.id.btnList -> {
                        Timber.tag(TAG).v("isChecked : %s", isChecked)
                        if (isChecked) {
                            // First pick timeline: the drawer opens at once, closes after the
                            // empty IO hop, and reopens after about 200 ms. The 100 ms delayed
                            // replace lands before that final open.
                            if (isFirstTime) {
                                closeDrawer()
                                isFirstTime = false
                                drawerFragment.populateListWhenResumed()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawerFirstTime()
                            } else {
                                closeDrawer()
                                drawerFragment.populateListWhenResumed()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawer()
                            }
                        }
                    }

                    R.id.btnGallery -> {
                        Timber.tag(TAG).v("isChecked : %s", isChecked)
                        if (isChecked) {
                            if (isFirstTime) {
                                closeDrawer()
                                isFirstTime = false
                                drawerFragment.populateGalleryWhenResumed()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawerFirstTime()
                            } else {
                                closeDrawer()
                                drawerFragment.populateGalleryWhenResumed()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawer()
                            }
                        }
                    }

                    else -> {
                        closeDrawer()
                        tabBar.toggleGroupTabs.check(R.id.btnMap)
                    }
                }
            }

            closeButton.setOnClickListener {
                popBackStack(findNavController())
            }
        }
    }

    /**
     * The closed lock also stops a swipe from opening the drawer while the map tab is shown.
     */
    fun closeDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Locked open so list or gallery cannot be swiped away. Only closeDrawer releases it.
     */
    fun openDrawer() {
        binding.drawerLayout.openDrawer(Gravity.START)
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    private var isFirstTime = true

    /**
     * Holds only the first-time sequence. Jobs from replaceFragmentAfterDelay are not kept, so
     * selecting the map does not cancel a pending replace.
     */
    private var openDrawerJob: Job? = null

    // Opens, closes and reopens the drawer with short background pauses in between
    private fun openDrawerFirstTime() {
        // The empty IO hop suspends and resumes on the main thread, so the first open and the
        // close run in separate main-thread turns rather than back to back. The 200 ms sleep runs
        // off the main thread. The coroutine is tied to the view's lifecycle.
        openDrawerJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            openDrawer()
            withContext(Dispatchers.IO) {}
            closeDrawer()
            withContext(Dispatchers.IO) {
                Thread.sleep(200)
            }
            openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()

        // Inside the block passed to hideKeyboard, the search activity's bottom navigation is made
        // visible. If there is no search activity, nothing changes.
        hideKeyboard {
            val searchActivity = getSearchActivity()
            val view = searchActivity?.getBottomNavView()
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * Sleeps 100 ms off the main thread, then commits the replace on the main thread. It uses the
     * fragment's lifecycleScope rather than the view's.
     */
    private fun replaceFragmentAfterDelay(fragment: Fragment) {
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                Thread.sleep(100)
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(
                R.id.drawerFragmentContainer,
                fragment
            )
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Writes straight to the bound view, so it needs binding to be set by onCreateView.
     */
    fun setHeaderTitle(title: String) {
        binding.header.text = title
    }
}
