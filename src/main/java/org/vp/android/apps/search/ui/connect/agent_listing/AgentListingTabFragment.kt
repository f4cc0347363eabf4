/*
 * Runs an agent-listing screen: a header title, a ViewPager2 of child fragments and a toggle group
 * that switches between a map page and a side drawer holding either a list or a gallery.
 * myOnActivityCreated wires everything together. It observes the header title on the shared search
 * view model, builds the pager adapter over listTabFragments and installs the toggle listener.
 * Choosing list or gallery refills the single drawerFragment, swaps it into the drawer container
 * on a coroutine, then opens the drawer and locks it. Choosing map cancels any pending first-time
 * open sequence and locks the drawer closed.
 */
package org.vp.android.apps.search.ui.connect.agent_listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class AgentListingTabFragment : BaseFragment(), (Int) -> Unit {

    private val TAG = AgentListingTabFragment::class.java.simpleName

    /**
     * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
     * see the same RSearchViewModel and its header-title stream.
     */
    val viewModel: RSearchViewModel by sharedViewModel()
    private lateinit var tabsPagerAdapter: AgentListingTabsPagerAdapter
    /**
     * One instance serves both list and gallery; populateList or populateGallery is called on it
     * before each replace, so the last choice decides its content.
     */
    val drawerFragment = RVPListFragment()

    /**
     * Page 0 is the map page, the only page the toggle listener moves to.
     */
    var listTabFragments: MutableList<Fragment> = mutableListOf(
        AgentListingMapFragment(),
        RVPListFragment(),
        RVPListFragment()
    )

    override fun invoke(tabPosition: Int) {

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tabs_agent_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        setHeaderTitle("")


        setBackDelegate {
            findNavController().popBackStack()
        }

        // Each title event runs once: consumed events are skipped and consume() yields the Result.
        // An Error leaves the current header text unchanged.
        viewModel.listingHeaderTitle.reObserve(viewLifecycleOwner, Observer<ApiResultUIModel<String>> {
            it.showSuccess?.takeIf { event -> !event.consumed }?.consume()?.let { result ->
                when (result) {
                    is Result.Success -> {
                        setHeaderTitle(result.data)
                    }
                    is Result.Error -> {
                    }
                }
            }
        })

        // Reset on every view setup, so a recreated view runs the open-close-open drawer sequence
        // again on the next list or gallery choice.
        isFirstTime = true
        tabsPagerAdapter = AgentListingTabsPagerAdapter(childFragmentManager, listTabFragments, viewLifecycleOwner)

        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = tabsPagerAdapter
            // Swiping is off so pages change only through the toggle group, and a limit of 5 keeps
            // all three pages alive.
            isUserInputEnabled = false
            setCurrentItem(0)
            offscreenPageLimit = 5
        }

        // The branch comes from the group's checkedButtonId, not the event's checkedId, so an
        // uncheck event is routed to the currently checked button and then skipped by its
        // isChecked guard.
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).addOnButtonCheckedListener{_, checkedId, isChecked ->
            when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).checkedButtonId) {
                R.id.btnMap -> {
                    if (isChecked) {
                        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                        // Stops a first-time open sequence still in its delays from reopening the
                        // drawer after map is chosen.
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
                            // Index 1 of the activity's pager is cast safely, so if that page is
                            // not an RMapFragment the cast gives null and stopDraw is skipped.
                            val fragment = (searchActivity?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)
                            fragment?.stopDraw()
                            openDrawerFirstTime()
                        } else {
                            closeDrawer()
                            drawerFragment.populateGallery()
                            replaceFragmentAfterDelay(drawerFragment)
                            val fragment = (searchActivity?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)
                            fragment?.stopDraw()
                            openDrawer()
                        }
                    }
                }
                else -> {
                    // Reached when none of the three buttons is checked. check(btnMap) fires this
                    // listener again, and that call takes the map branch.
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                    closeDrawer()
                    requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).check(R.id.btnMap)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }

    }


    private var isFirstTime = true

    fun closeDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        // Locking closed stops the user from swiping the drawer open while the map is shown.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun openDrawer() {
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        // Locking open keeps the drawer from being dismissed by a swipe or a scrim tap.
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    private var openDrawerJob: Job? = null

    /**
     * Open, close and open again with 100 ms pauses, ending open and locked after about 200 ms.
     * The coroutine is cancelled with the view's lifecycle.
     */
    private fun openDrawerFirstTime() {
        // The job is stored so the map branch can cancel it. The IO dispatcher only hosts the
        // delays, and every drawer call runs on Main.
        openDrawerJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            openDrawer()
            withContext(Dispatchers.IO) {
                delay(100)
            }
            closeDrawer()
            withContext(Dispatchers.IO) {
                delay(100)
            }
            openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
        hideKeyboard{
            // Bottom navigation is made visible inside the callback given to hideKeyboard.
            searchActivity?.bottomNavView?.visibility = View.VISIBLE
        }
    }

    private fun replaceFragmentAfterDelay(fragment: Fragment) {
        // This uses the fragment's lifecycleScope rather than the view's, so the transaction can
        // still run after the view is gone. commitAllowingStateLoss does not throw when state is
        // already saved.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // The 1 ms suspend defers the replace to a later dispatch, after the click handler
                // has populated the drawer fragment and opened the drawer.
                delay(1)
            }
            childFragmentManager.beginTransaction().apply {
                replace(R.id.drawerFragmentContainer, fragment)
                commitAllowingStateLoss()
            }
        }
    }

    fun setHeaderTitle(title: String) {
        // requireView throws when no view exists, so titles can only be set between view creation
        // and destruction.
        requireView().findViewById<TextView>(R.id.header).setText(title)
    }
}
