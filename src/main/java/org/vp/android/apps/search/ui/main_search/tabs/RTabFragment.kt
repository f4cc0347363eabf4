/*
 * Hosts the search screen's pager and a side drawer, and switches between map, stats, list,
 * gallery and draw modes from a toggle group of buttons. Setup in myOnActivityCreated builds the
 * pager adapter on the host RSearchActivity, keeps the pager on page 1 and schedules the drawer
 * fragment to be swapped in later. Each toggle change records the checked button on the activity,
 * starts or stops drawing on the RMapFragment at pager index 1, and opens or closes the drawer.
 * List and gallery fill the one shared drawerFragment before showing it, while stats posts the
 * activity's search arguments and opens a stats screen on success.
 */
package org.vp.android.apps.search.ui.main_search.tabs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import kotlinx.android.synthetic.main.fragment_tab_r.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.HashMapHelper
import org.vp.android.apps.search.common.helpers.JsonHelper
import org.vp.android.apps.search.common.helpers.VPPublicApiClient
import org.vp.android.apps.search.ui.base.BaseFragment
import org.vp.android.apps.search.ui.main_search.RSearchActivity
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragment
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.stats.VPStatsActivity
import org.vp.android.apps.search.ui.stats.model.StatsModel
import timber.log.Timber

/**
 * Also acts as an (Int) -> Unit callback, but its invoke at the end ignores the tab position.
 */
class RTabFragment : BaseFragment(), (Int) -> Unit {

    private val TAG = RTabFragment::class.java.simpleName

    /**
     * Koin's sharedViewModel scopes this to the activity, so navigatedSearchedItem,
     * savedSearchData and isLoggedIn are shared with the other search fragments.
     */
    val viewModel: RSearchViewModel by sharedViewModel()

    /**
     * A single instance is reused for both list and gallery: populateList or populateGallery
     * switches its content, and replaceFragmentAfterDelay places it in drawerFragmentContainer.
     */
    val drawerFragment = RVPListFragment()

    /**
     * True until the first list or gallery pick, which then runs the open-close-open drawer
     * sequence instead of a plain open.
     */
    private var isFirstTime = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_tab_r, container, false)
    }

    override fun myOnActivityCreated() {
        super.myOnActivityCreated()

        fbTrackEventWithItem(Globals._FB_EVENT_SCREEN_LOAD, Globals._FB_SCREEN_MAPSEARCH)

        // Reset on every setup, so the first list or gallery pick after the view is rebuilt takes
        // the first-time path again.
        isFirstTime = true

        (activity as? RSearchActivity)?.let { rSearchActivity ->
            rSearchActivity.tabsPagerAdapter =
                TabsPagerAdapter(
                    childFragmentManager,
                    (activity as? RSearchActivity)?.listTabFragments ?: arrayListOf(),
                    viewLifecycleOwner
                )
        }

        // Stays null when the host is not an RSearchActivity, because the adapter is only built in
        // that case above.
        viewPager.adapter = (activity as? RSearchActivity)?.tabsPagerAdapter
        // Swiping is disabled, so pages change only from code; page 1 is the page every branch
        // below treats as the map.
        viewPager.isUserInputEnabled = false
        viewPager.currentItem = 1
        viewPager.offscreenPageLimit = 5

        // Adds the drawer content about one second after setup rather than straight away.
        replaceFragmentAfterDelay(drawerFragment)

        // The listener fires for both checks and unchecks, so each mode branch acts only when
        // isChecked is true.
        toggleGroupTabs.addOnButtonCheckedListener { _, _, isChecked ->

            getSearchActivity()?.selectedTabId = toggleGroupTabs.checkedButtonId

            when (toggleGroupTabs.checkedButtonId) {

                R.id.btnStats -> {
                    if (isChecked) {
                        fbTrackEventWithItem(
                            Globals._FB_EVENT_SELECT_CONTENT,
                            Globals._FB_ITEM_MAPSEARCH_STATS
                        )

                        (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.stopDraw()

                        // openStats switches the toggle back to btnMap once the stats screen has
                        // been launched.
                        openStats()

                        closeDrawer()
                    }

                }

                R.id.btnMap -> {
                    if (isChecked) {

                        fbTrackEventWithItem(
                            Globals._FB_EVENT_SELECT_CONTENT,
                            Globals._FB_ITEM_MAPSEARCH_MAP
                        )

                        (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.stopDraw()

                        viewPager.currentItem = 1
                        // Cancels a pending first-time sequence so its final openDrawer cannot
                        // reopen the drawer after the map was chosen.
                        openDrawerJob?.cancel()
                        closeDrawer()
                    }
                }

                R.id.btnList -> {

                    Timber.tag(TAG).v("isChecked : %s", isChecked)

                    if (isChecked) {

                        fbTrackEventWithItem(
                            Globals._FB_EVENT_SELECT_CONTENT,
                            Globals._FB_ITEM_MAPSEARCH_LIST
                        )

                        // Both paths fill the drawer content before the delayed replace, so the
                        // fragment already holds the chosen mode when it is attached.
                        if (isFirstTime) {

                            closeDrawer()
                            isFirstTime = false
                            drawerFragment.populateList()
                            replaceFragmentAfterDelay(drawerFragment)

                            (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(
                                1
                            ) as? RMapFragment)?.stopDraw()

                            // Runs as a coroutine, so the drawer ends open about 200 ms after this
                            // call returns.
                            openDrawerFirstTime()

                        } else {
                            closeDrawer()
                            drawerFragment.populateList()
                            replaceFragmentAfterDelay(drawerFragment)

                            (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(
                                1
                            ) as? RMapFragment)?.stopDraw()

                            openDrawer()
                        }

                    }
                }

                R.id.btnGallery -> {

                    Timber.tag(TAG).v("isChecked : %s", isChecked)

                    if (isChecked) {

                        fbTrackEventWithItem(
                            Globals._FB_EVENT_SELECT_CONTENT,
                            Globals._FB_ITEM_MAPSEARCH_GALLERY
                        )

                        if (isFirstTime) {

                            closeDrawer()
                            isFirstTime = false
                            drawerFragment.populateGallery()
                            replaceFragmentAfterDelay(drawerFragment)

                            (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(
                                1
                            ) as? RMapFragment)?.stopDraw()

                            openDrawerFirstTime()

                        } else {
                            closeDrawer()
                            drawerFragment.populateGallery()
                            replaceFragmentAfterDelay(drawerFragment)

                            (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(
                                1
                            ) as? RMapFragment)?.stopDraw()

                            openDrawer()
                        }
                    }
                }

                R.id.btnDraw -> {
                    if (isChecked) {

                        fbTrackEventWithItem(
                            Globals._FB_EVENT_SELECT_CONTENT,
                            Globals._FB_ITEM_MAPSEARCH_DRAW
                        )

                        (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.setupDraw()

                        // Drawing happens on the map page, so the pager is moved there and the
                        // drawer is locked shut.
                        viewPager.currentItem = 1
                        closeDrawer()
                    }
                }

                else -> {

                    (getSearchActivity()?.tabsPagerAdapter?.listFragments?.get(1) as? RMapFragment)?.stopDraw()

                    viewPager.currentItem = 1
                    closeDrawer()
                    // Reached when the checked id matches none of the five buttons, for example
                    // View.NO_ID when nothing is checked; checking btnMap fires this listener
                    // again and takes the btnMap branch.
                    toggleGroupTabs.check(R.id.btnMap)
                }
            }
        }

        layoutSearch.setOnClickListener {

            fbTrackEventWithItem(
                Globals._FB_EVENT_SELECT_CONTENT,
                Globals._FB_ITEM_MAPSEARCH_ADDRESSBAR
            )

            // Cleared before leaving, so onResume fills the search text only if the search screen
            // sets a new item.
            viewModel.navigatedSearchedItem = null
            findNavController().navigate(R.id.to_propertySearchFragment)
        }

        txtSearch.setOnClickListener {

            fbTrackEventWithItem(
                Globals._FB_EVENT_SELECT_CONTENT,
                Globals._FB_ITEM_MAPSEARCH_ADDRESSBAR
            )

            viewModel.navigatedSearchedItem = null
            findNavController().navigate(R.id.to_propertySearchFragment)

        }

        btnFilter.setOnClickListener {

            fbTrackEventWithItem(
                Globals._FB_EVENT_SELECT_CONTENT,
                Globals._FB_ITEM_MAPSEARCH_FILTER
            )

            findNavController().navigate(R.id.to_propertySearchFiltersFragment)
        }

        btnSave.setOnClickListener {

            fbTrackEventWithItem(
                Globals._FB_EVENT_SELECT_CONTENT,
                Globals._FB_ITEM_MAPSEARCH_SAVE
            )

            // Users who are not logged in get the login or sign-up sheet instead of the save flow.
            if (viewModel.isLoggedIn) {

                // When an existing saved search is being edited, the user chooses between
                // overwriting it and saving a new one before navigation.
                if (viewModel.savedSearchData?.isEdit == true) {

                    MaterialDialog(requireContext()).apply {
                        title(text = "Save as")

                        // Index 0 and 1 both go to the same destination and differ only in the
                        // isExistingSearch flag; index 2 just closes the dialog.
                        listItems(items = listOf("Existing Search", "Save New", "Cancel")) { dialog, index, _ ->
                            when (index) {
                                0 -> {
                                    viewModel.savedSearchData?.isExistingSearch = true
                                    findNavController().navigate(R.id.action_toSavedSearchCellDefinitionsFragment)
                                }
                                1 -> {
                                    viewModel.savedSearchData?.isExistingSearch = false
                                    findNavController().navigate(R.id.action_toSavedSearchCellDefinitionsFragment)
                                }
                                2 -> dialog.dismiss()
                            }
                        }

                        show()

                    }
                } else {
                    findNavController().navigate(R.id.action_toSavedSearchCellDefinitionsFragment)
                }
            } else {
                getSearchActivity()?.getSearchMainFragment()?.showLoginSignUpBottomSheet()
            }

        }

        // The end icon clears the text and the selected item and resets the map, without
        // navigating.
        layoutSearch.setEndIconOnClickListener {
            viewModel.navigatedSearchedItem = null
            txtSearch.setText("")

            getSearchActivity()?.resetMap()
        }
    }

    /**
     * Returns View.NO_ID when no button in the group is checked.
     */
    fun getSelectedTab(): Int {
        return toggleGroupTabs.checkedButtonId
    }

    /**
     * The lock mode stops the user from swiping the drawer open; openDrawer likewise locks it
     * open, so only these two methods move it.
     */
    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START)
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    /**
     * Set only by openDrawerFirstTime and cancelled when the map is chosen.
     */
    private var openDrawerJob: Job? = null

    // Opens, closes and reopens the drawer with short pauses in between.
    private fun openDrawerFirstTime() {

        // Tied to the view lifecycle, so the sequence stops if the view is destroyed; the delays
        // suspend and then resume on the main thread for each drawer call.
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

        // Shows the name of the item picked on the search screen and returns the pager to the map
        // page.
        if (viewModel.navigatedSearchedItem != null) {
            txtSearch.setText(viewModel.navigatedSearchedItem?.data?.name ?: "")

            viewPager.currentItem = 1
        }
        // The bottom navigation is shown again inside the hideKeyboard callback.
        hideKeyboard {
            getSearchActivity()?.bottomNavView?.visibility = View.VISIBLE
        }

    }

    /**
     * Not cancellable from outside, so several list or gallery picks in quick succession queue
     * several replacements of the same fragment, each about one second after its pick.
     */
    private fun replaceFragmentAfterDelay(fragment: Fragment) {

        lifecycleScope.launch(Dispatchers.Main) {

            withContext(Dispatchers.IO) {
                delay(1000)
            }

            // Skips the transaction if the activity is gone or finishing by the time the delay
            // ends.
            if (activity == null || activity?.isFinishing == true)
                return@launch

            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.drawerFragmentContainer, fragment)
            // commitAllowingStateLoss avoids the exception a normal commit throws after the state
            // has been saved.
            fragmentTransaction.commitAllowingStateLoss()
        }

    }

    fun openStats() {
        showProgressDialog()

        VPPublicApiClient.getInstance().run {

            // Uses the same method and path as the post below, so any earlier stats request for
            // this endpoint is dropped before a new one starts.
            cancelAllHttpOperations(
                "POST",
                "search/headerDrawerStats90d180d365d"
            )

            // The activity's search arguments are copied into a new HashMap as the request body;
            // the !! throws if there is no activity or it returns no arguments.
            post(
                requireContext(),
                "search/headerDrawerStats90d180d365d",
                HashMap(getSearchActivity()?.getSearchArgs()?.toMutableMap()!!),
                null,
                null
            ) {

                // Hidden before the attachment check, so the progress dialog is dismissed even
                // when the fragment has left the screen.
                hideProgressDialog()

                // Stops here if the fragment is detached or its view is gone, since the code below
                // needs a context and the toggle group.
                if (!isAdded || view == null) return@post

                val map = it as HashMap<String, Any>

                // On failure nothing else happens and the toggle stays on btnStats.
                if (HashMapHelper.getBoolean(map, "IS_SUCCESSFUL")) {
                    val stats =
                        JsonHelper.jsonObjectToHashMap(
                            map["RESPONSE_JSON"] as JSONObject?
                        )

                    startActivity(
                        Intent(
                            requireContext(),
                            VPStatsActivity::class.java
                        ).apply {
                            putExtra(
                                VPStatsActivity.EXTRA_STATS,
                                StatsModel(stats)
                            )
                        })

                    // Checking btnMap fires the toggle listener, which returns the pager to page 1
                    // and closes the drawer.
                    toggleGroupTabs.check(
                        R.id.btnMap
                    )

                }
            }

        }

    }

    /**
     * Empty, so passing this fragment as the callback has no effect.
     */
    override fun invoke(tabPosition: Int) {}
}
