/*
 * Runs a favourites-listing screen with a header, a close action, a pager that cannot be swiped
 * and map, list and gallery toggle buttons over a drawer. Once the activity is created, it
 * observes the shared search view model's header title and then builds the pager. Choosing map
 * shows page 0 and closes the drawer. Choosing list or gallery tells drawerFragment what to show,
 * swaps it into the drawer container on a later dispatch and opens the drawer, using an
 * open-close-open sequence the first time. Lock modes pin the drawer open or closed, so only the
 * buttons move it.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.LazyThreadSafetyMode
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
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class FavtListingTabFragment : BaseFragment(), (Int) -> Unit {

    private val TAG = FavtListingTabFragment::class.java.simpleName
    /**
     * The activity is passed as the owner, so this fragment gets the activity-scoped
     * RSearchViewModel that other fragments in the same activity share.
     */
    private val searchViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<RSearchViewModel>(owner = { ViewModelOwner.from(requireActivity(), requireActivity()) })
    }
    private var tabsPagerAdapter: FavtListingTabsPagerAdapter? = null
    /**
     * Set to the group's checkedButtonId on every listener call, so it can be View.NO_ID when no
     * button is checked.
     */
    var selectedTabId: Int = 0
    /**
     * One instance serves both list and gallery; it is re-placed into the drawer container on each
     * selection.
     */
    val drawerFragment = RVPFavtListFragment()

    /**
     * Order matters: page 0 must be the map, because the map branch and getMapFragment both rely
     * on index 0.
     */
    var listTabFragments = mutableListOf<Fragment>(
        FavtListingMapFragment(),
        RVPFavtListFragment(),
        RVPFavtListFragment(),
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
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

        // Only unconsumed success events change the title, and consume() marks each one so it is
        // applied once; errors are ignored.
        searchViewModel.listingHeaderTitle.reObserve(viewLifecycleOwner) { result ->
            result.showSuccess?.takeIf { !it.consumed }?.consume()?.let {
                when (it) {
                    is Result.Error -> {}
                    is Result.Success -> setHeaderTitle(it.data)
                }
            }
        }
        setupTabs()

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun setupTabs() {

        // Reset on each setup, so the first list or gallery choice after the view is built runs
        // the open-close-open sequence.
        isFirstTime = true
        tabsPagerAdapter = FavtListingTabsPagerAdapter(childFragmentManager, listTabFragments, viewLifecycleOwner)
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = tabsPagerAdapter

        // Swiping is disabled, so pages change only through the toggle buttons.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
        // A limit of 5 is more than the three pages, so every page stays alive once created.
        requireView().findViewById<ViewPager2>(R.id.viewPager).setOffscreenPageLimit(5)

        // Handle tab selection changes
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).addOnButtonCheckedListener { _, checkedId, isChecked ->
            selectedTabId = requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).checkedButtonId
            // The listener fires for unchecked buttons too; the isChecked guards stop the map,
            // list and gallery branches from acting on those calls.
            when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).checkedButtonId) {
                R.id.btnMap -> {
                    if (isChecked) {
                        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                        // Cancels a pending first-time sequence, which would otherwise reopen the
                        // drawer over the map.
                        openDrawerJob?.cancel()
                        closeDrawer()
                    }
                }
                R.id.btnList -> {
                    Timber.tag(TAG).v("isChecked : %s", isChecked)
                    if (isChecked) {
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
                            // Index 1 of the activity's pager list must exist, or get throws; the
                            // safe cast skips stopDraw when that entry is not an RMapFragment.
                            searchActivity?.tabsPagerAdapter?.listFragments?.get(1)?.let { mapFragment ->
                                (mapFragment as? RMapFragment)?.stopDraw()
                            }
                            openDrawerFirstTime()
                        } else {
                            closeDrawer()
                            drawerFragment.populateGalleryWhenResumed()
                            replaceFragmentAfterDelay(drawerFragment)
                            searchActivity?.tabsPagerAdapter?.listFragments?.get(1)?.let { mapFragment ->
                                (mapFragment as? RMapFragment)?.stopDraw()
                            }
                            openDrawer()
                        }
                    }
                }
                else -> {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                    closeDrawer()
                    requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).check(R.id.btnMap)
                }
            }
        }
    }

    /**
     * Required by the (Int) -> Unit supertype; the tab position is ignored.
     */
    override fun invoke(tabPosition: Int) {}

    private var isFirstTime = true

    /**
     * Locking it closed stops the user from swiping the drawer open.
     */
    fun closeDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Locking it open stops the user from swiping the drawer closed.
     */
    fun openDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    private var openDrawerJob: Job? = null

    /**
     * Open, wait 100 ms, close, wait 100 ms, open: about 200 ms in total. The job is kept so the
     * map branch can cancel it, and it is scoped to the view lifecycle, so it also stops when the
     * view is destroyed.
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
        // The bottom navigation is made visible from hideKeyboard's callback.
        hideKeyboard {
            searchActivity?.bottomNavView?.visibility = View.VISIBLE
        }
    }

    private fun replaceFragmentAfterDelay(fragment: Fragment) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The 1 ms suspend pushes the replace to a later main-thread dispatch, so it runs
            // after the toggle listener has returned. This launch uses the fragment's scope, not
            // the view's.
            withContext(Dispatchers.IO) { delay(1) }
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.drawerFragmentContainer, fragment)
            // Committing allowing state loss avoids the exception thrown after state is saved, but
            // this replace may then be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }

    fun setHeaderTitle(title: String) {
        requireView().findViewById<TextView>(R.id.header).text = title
    }

    /**
     * Returns null if the first entry is not a FavtListingMapFragment.
     */
    fun getMapFragment(): FavtListingMapFragment? =
        listTabFragments.firstOrNull() as? FavtListingMapFragment
}
