/*
 * Shows saved-search notification results as a map page inside a ViewPager2, with a side drawer
 * that holds a list or gallery view. myOnActivityCreated wires the screen: it puts the header
 * title from the shared RSearchViewModel into the header, builds the pager over listTabFragments,
 * and listens to a map/list/gallery toggle group. Map shows page 0 and locks the drawer closed.
 * List and gallery fill the single drawerFragment, swap it into the drawer container on a
 * coroutine, then lock the drawer open. isFirstTime picks an open-close-open sequence for the
 * first such choice, held in openDrawerJob so that choosing map can cancel it.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_search_notifications_lising

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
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
import org.vp.android.apps.search.ui.base.Event
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.tabs.RMapFragment
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

class SavedSearchNotificationsListingTabFragment : BaseFragment(), (Int) -> Unit {
    private var tabsPagerAdapter: SavedSearchNotificationsListingTabsPagerAdapter? = null

    private val TAG: String = SavedSearchNotificationsListingTabFragment::class.java.simpleName

    private val searchViewModel: RSearchViewModel by sharedViewModel()

    /**
     * One instance serves both list and gallery. populateList or populateGallery sets its content
     * before it is placed in drawerFragmentContainer.
     */
    val drawerFragment = RVPListFragment();

    /**
     * These are the pager's pages, handed to the adapter in order. This fragment only ever sets
     * currentItem to 0.
     */
    var listTabFragments = mutableListOf<Fragment>(
        SavedSearchNotificationsListingMapFragment(),
        RVPListFragment(),
        RVPListFragment()
    )

    /**
     * While true, the next list or gallery choice opens the drawer through openDrawerFirstTime
     * instead of openDrawer. It is reset in myOnActivityCreated, so each new view gets the
     * sequence again.
     */
    private var isFirstTime = true;
    override fun invoke(tabPosition: Int) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is discarded, and this fragment's own layout is returned.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_tabs_agent_listing, container, false)
        return view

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

        searchViewModel.listingHeaderTitle.reObserve(viewLifecycleOwner, object : Observer<ApiResultUIModel<String>> {
            override fun onChanged(model: ApiResultUIModel<String>) {
                // An Event is applied once. The consumed check plus consume() stop a re-delivered
                // value from setting the title again, and an Error result leaves the header as it
                // was.
                model.showSuccess?.let { consumableResult: Event<Result<String>> ->
                    if (consumableResult.consumed) return@let

                    consumableResult.consume()?.let { result: Result<String> ->
                        if (result is Result.Success) {
                            Timber.tag(TAG).v("listItems: %s", searchViewModel.listPropertyListItems?.size)
                            Timber.tag(TAG).v("galleryItems: %s", searchViewModel.listPropertyGalleryItems?.size)
                            setHeaderTitle(result.data)
                        } else if (result is Result.Error) {
                        }
                    }
                }
            }
        })

        // Reset here because the fragment instance can outlive its view.
        isFirstTime = true;

        // Uses childFragmentManager, so the page fragments are owned by this fragment rather than
        // the activity.
        tabsPagerAdapter = SavedSearchNotificationsListingTabsPagerAdapter(
            childFragmentManager,
            listTabFragments,
            viewLifecycleOwner
        )

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = tabsPagerAdapter
        // Swiping is disabled, so pages change only through code such as the toggle handler below.
        // With a limit of 5, all three pages stay created.
        requireView().findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 5


        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).addOnButtonCheckedListener(object : MaterialButtonToggleGroup.OnButtonCheckedListener{
            override fun onButtonChecked(group: MaterialButtonToggleGroup?, checkedId: Int, isChecked: Boolean) {
                // Branches on the group's current selection, not on checkedId. A callback for a
                // button being unchecked is therefore matched against whatever is checked now, and
                // the isChecked guards keep such callbacks from running a branch again.
                when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).checkedButtonId) {
                    R.id.btnMap-> {
                        if (isChecked) {
                            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
                            // Cancels a pending open-close-open sequence so it cannot reopen the
                            // drawer after the map is chosen.
                            openDrawerJob?.cancel()
                            closeDrawer()
                        }
                    }
                    R.id.btnList -> {
                        Timber.tag(TAG).v("isChecked : %s", isChecked)
                        if (isChecked) {
                            // On the first choice the drawer is closed and then opened via the
                            // delayed sequence. Later choices close it and reopen it directly.
                            if (isFirstTime) {
                                closeDrawer();
                                isFirstTime = false;
                                drawerFragment.populateList()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawerFirstTime()
                            } else {
                                closeDrawer();
                                drawerFragment.populateList()
                                replaceFragmentAfterDelay(drawerFragment)
                                openDrawer()
                            }
                        }
                    }
                    R.id.btnGallery-> {
                        Timber.tag(TAG).v("isChecked : %s", isChecked)
                        if (isChecked) {
                            if (isFirstTime) {
                                closeDrawer();
                                isFirstTime = false;
                                drawerFragment.populateGallery()
                                replaceFragmentAfterDelay(drawerFragment)
                                (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.stopDraw()
                                openDrawerFirstTime()
                            } else {
                                closeDrawer();
                                drawerFragment.populateGallery()
                                replaceFragmentAfterDelay(drawerFragment)
                                (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.stopDraw()
                                openDrawer()
                            }
                        }
                    }
                    else -> {
                        // Reached when no button is checked. Checking btnMap fires this listener
                        // again, and the btnMap branch then runs.
                        requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0;
                        closeDrawer()
                        requireView().findViewById<MaterialButtonToggleGroup>(R.id.toggleGroupTabs).check(R.id.btnMap)
                    }
                }
            }

        })

        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Locking closed stops the user from swiping the drawer open. openDrawer's lock stops the user
     * from dismissing it.
     */
    fun closeDrawer(){
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

    }

    fun openDrawer(){
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)

    }

    /**
     * Set only by openDrawerFirstTime, so a plain openDrawer call is never tracked or cancelled.
     */
    private var openDrawerJob: Job? = null

    // Opens, closes and reopens the drawer with short pauses in between
    private fun openDrawerFirstTime(){
        // Opens, waits 100 ms, closes, waits 100 ms, then opens again. The coroutine is tied to
        // the view's lifecycle.
        openDrawerJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            this@SavedSearchNotificationsListingTabFragment.openDrawer()
            // delay suspends without blocking. The drawer calls still run on Main after each
            // pause, about 200 ms in total.
            withContext(Dispatchers.IO){
                delay(100)
            }
            this@SavedSearchNotificationsListingTabFragment.closeDrawer()
            withContext(Dispatchers.IO){
                delay(100)
            }
            this@SavedSearchNotificationsListingTabFragment.openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
        // The bottom navigation is shown again from hideKeyboard's callback.
        hideKeyboard {
            getSearchActivity()?.bottomNavView?.isVisible = true
        }
    }

    private fun replaceFragmentAfterDelay(fragment: Fragment){
        // Runs in the fragment's lifecycleScope, not the view's. The 1 ms delay defers the
        // transaction until after the current toggle callback returns.
        lifecycleScope.launch(Dispatchers.Main){
            withContext(Dispatchers.IO){
                delay(1)
            }
            val transaction = childFragmentManager.beginTransaction()
            // The same drawerFragment instance is passed each time, so the container is given the
            // fragment it may already hold.
            transaction.replace(R.id.drawerFragmentContainer, fragment)
            // commitAllowingStateLoss lets the commit go through even if state has already been
            // saved.
            transaction.commitAllowingStateLoss()
        }
    }

    fun setHeaderTitle(title: String) {
        // requireView throws if the view does not exist, so this must only be called while the
        // view is alive.
        val header = requireView().findViewById<TextView>(R.id.header)
        header.text = title
    }
}
