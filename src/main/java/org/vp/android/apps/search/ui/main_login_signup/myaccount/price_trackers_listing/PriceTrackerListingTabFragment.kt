/*
 * Hosts the price tracker listing screen: a ViewPager2 of three fixed pages, with the map page
 * always shown, plus a side drawer that holds a single list fragment. A toggle group drives the
 * screen: choosing list or gallery fills drawerFragment in that mode, swaps it into the drawer
 * container and opens the drawer, while choosing map closes the drawer. The header title comes
 * from the activity-scoped RSearchViewModel. The flag isFirstTime and openDrawerJob are shared
 * between the toggle listener and the drawer helpers, and everything is wired in
 * myOnActivityCreated once the view exists.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.price_trackers_listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class PriceTrackerListingTabFragment : BaseFragment(), (Int) -> Unit {

    private val TAG = PriceTrackerListingTabFragment::class.java.simpleName
    private var tabsPagerAdapter: PriceTrackerListingTabsPagerAdapter? = null
    /**
     * The view model is scoped to the activity, so this fragment shares the instance with other
     * fragments of the same activity. NONE skips locking, so it must only be read on the main
     * thread.
     */
    private val searchViewModel: RSearchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RSearchViewModel>(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })
    }
    /**
     * The single fragment placed in the drawer for both list and gallery modes; it is reused and
     * re-populated on each selection.
     */
    val drawerFragment = RVPListFragment()

    /**
     * The pages of the pager, in order; only index 0 is ever made current here.
     */
    var listTabFragments: MutableList<Fragment> = mutableListOf(
        PriceTackerListingMapFragment(),
        RVPListFragment(),
        RVPListFragment()
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tabs_agent_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()
        setHeaderTitle("")
        setBackDelegate { findNavController().popBackStack() }
        // Only an unconsumed event is applied, and consume() marks it, so a re-delivered value
        // does not reset the title. Results that are not Success leave the header unchanged.
        searchViewModel.listingHeaderTitle.reObserve(viewLifecycleOwner) {
            val showSuccess = it.showSuccess
            if (showSuccess != null && !showSuccess.consumed) {
                when (val pName = showSuccess.consume()) {
                    is Result.Success -> setHeaderTitle(pName.data)
                    else -> {
                    }
                }
            }
        }

        // Reset on each setup so the first list or gallery choice after the view is rebuilt uses
        // the open-close-open sequence.
        isFirstTime = true
        tabsPagerAdapter = PriceTrackerListingTabsPagerAdapter(
            childFragmentManager, listTabFragments, viewLifecycleOwner
        )
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = tabsPagerAdapter
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        // A limit of 5 is more than the 3 pages, so every page stays created while off screen.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 5

        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs)
            .addOnButtonCheckedListener { _, _, isChecked ->
                when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).checkedButtonId) {
                    R.id.btnList -> {
                        Timber.tag(TAG).v("isChecked : %s", isChecked)
                        if (isChecked) {
                            if (isFirstTime) {
                                closeDrawer()
                                isFirstTime = false
                                drawerFragment.populateList()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawerFirstTime()
                            } else {
                                closeDrawer()
                                drawerFragment.populateList()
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
                                drawerFragment.populateGallery()
                                replaceFragmentAfterDelay(drawerFragment)
                                (getSearchActivity()?.tabsPagerAdapter?.listFragments
                                    ?.get(1) as? RMapFragment)?.stopDraw()
                                openDrawerFirstTime()
                            } else {
                                closeDrawer()
                                drawerFragment.populateGallery()
                                replaceFragmentAfterDelay(drawerFragment)
                                (getSearchActivity()?.tabsPagerAdapter?.listFragments
                                    ?.get(1) as? RMapFragment)?.stopDraw()
                                openDrawer()
                            }
                        }
                    }
                    R.id.btnMap -> {
                        if (isChecked) {
                            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
                            // Cancels a pending first-time open sequence so it cannot reopen the
                            // drawer after the map is chosen.
                            openDrawerJob?.cancel()
                            closeDrawer()
                        }
                    }
                    else -> {
                        // Reached when no known button is checked; it falls back to the map state
                        // and re-checks btnMap.
                        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
                        closeDrawer()
                        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs)
                            .check(R.id.btnMap)
                    }
                }
            }
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    fun closeDrawer() {
        // The drawer is closed and locked closed, so the user cannot swipe it open while the map
        // is in use.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout)
            .closeDrawer(GravityCompat.START)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun openDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        // Locked open, so the user cannot swipe the drawer shut; only a toggle change closes it.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout)
            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    private var isFirstTime = true

    private var openDrawerJob: Job? = null

    /**
     * Runs open, wait 100 ms, close, wait 100 ms, open, so the drawer settles open about 200 ms
     * later. The job is tied to the view lifecycle and kept so btnMap can cancel it.
     */
    private fun openDrawerFirstTime() {
        openDrawerJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            openDrawer()
            withContext(Dispatchers.IO) { delay(100) }
            closeDrawer()
            withContext(Dispatchers.IO) { delay(100) }
            openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
        // Bottom navigation is made visible through the callback passed to hideKeyboard.
        hideKeyboard {
            getSearchActivity()?.bottomNavView?.visibility = View.VISIBLE
        }
    }

    private fun replaceFragmentAfterDelay(fragment: Fragment) {
        // Commit the replacement after a 1 ms delay
        lifecycleScope.launch(Dispatchers.Main) {
            // The commit resumes on Main only after this suspension, so it runs after the listener
            // has already called openDrawer or openDrawerFirstTime.
            withContext(Dispatchers.IO) { delay(1) }
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.drawerFragmentContainer, fragment)
            // commitAllowingStateLoss does not throw if the state has already been saved by the
            // time the delayed commit runs.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Satisfies the (Int) -> Unit interface; any tab position passed in is ignored.
     */
    override fun invoke(tabPosition: Int) {}

    fun setHeaderTitle(title: String) {
        requireView().findViewById<TextView>(R.id.header).text = title
    }
}
