/*
 * Shows saved-search notification listings in a full-height bottom sheet that cannot be dragged,
 * with a map in the main container and a list or gallery in a side drawer. myOnActivityCreated
 * wires everything: it observes the header title from the activity-scoped RSearchViewModel, puts
 * the map fragment in place first, and reacts to the tab toggle group. Choosing list or gallery
 * fills the one shared drawerFragment, swaps it into the drawer container after a short delay and
 * opens the drawer. The isFirstTime flag chooses between an open-close-open intro and a plain
 * open, and openDrawerJob lets choosing the map cancel that intro.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_search_notifications_lising

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.databinding.FragmentTabsAgentListingBinding
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.tabs.list.RVPListFragmentCompose
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import timber.log.Timber

@AndroidEntryPoint
class SavedSearchNotificationsListingTabBottomSheetFragment : Hilt_SavedSearchNotificationsListingTabBottomSheetFragment(), (Int) -> Unit {

    lateinit var binding: FragmentTabsAgentListingBinding

    private var tabsPagerAdapter: SavedSearchNotificationsListingTabsPagerAdapter? = null

    private val TAG = SavedSearchNotificationsListingTabBottomSheetFragment::class.java.simpleName

    private val searchViewModel: RSearchViewModel by activityViewModels()

    /**
     * Created once when the fragment is constructed and reused for both list and gallery, so it is
     * refilled with populateList or populateGallery before every swap.
     */
    val drawerFragment = RVPListFragmentCompose.newInstance(RSearchViewModel.TAG_SAVED_SEARCH_NOTE_PROPERTY_LISTINGS_SCREEN)

    /**
     * Goes into tabsFragmentContainer when myOnActivityCreated runs, so the map is the first view
     * shown.
     */
    var savedSearchNotificationsListingMapFragment = SavedSearchNotificationsListingMapFragment()

    /**
     * Locking the drawer closed stops a swipe from opening it while the map is shown.
     */
    fun closeDrawer() {
        binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Locking the drawer open stops a swipe from closing it. It stays locked until closeDrawer
     * locks it closed again.
     */
    fun openDrawer() {
        binding?.drawerLayout?.openDrawer(GravityCompat.START)
        binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // binding is lateinit, so setHeaderTitle and the listeners read it only after this
        // assignment.
        binding = FragmentTabsAgentListingBinding.inflate(inflater, container, false)
        return binding.root;
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)

        // Set the onShowListener to get the BottomSheetBehavior
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            // If the sheet view is missing, the listener returns early, leaving the sheet's
            // height, state and dragging unchanged.
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            setupFullHeight(bottomSheet)

            // Set the desired state (EXPANDED, COLLAPSED, etc.)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            // Disable dragging
            behavior.isDraggable = false
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun myOnActivityCreated(savedInstanceState: Bundle?) {
        super.myOnActivityCreated(savedInstanceState)
        setHeaderTitle("")
        // Only a Success result that has not been consumed sets the header. Consuming it stops a
        // repeat delivery from applying the same title again. Error results are ignored.
        searchViewModel.getListingHeaderTitle().reObserve(viewLifecycleOwner) { observedValue ->
            if(observedValue != null && observedValue.showSuccess != null && !observedValue.showSuccess!!.consumed){
                observedValue.showSuccess!!.consume()?.let {
                    when (it) {
                        is Result.Success -> {
                            setHeaderTitle(it.data as String)
                        }
                        is Result.Error -> {
                        }
                    }
                }
            }
        }

        // Reset on each setup so that the first list or gallery choice on a new view plays the
        // intro sequence again.
        isFirstTime = true

        // always initiate with the map view
        binding.let {
            childFragmentManager.beginTransaction().apply {
                replace(it.tabsFragmentContainer.id, savedSearchNotificationsListingMapFragment)
                commitAllowingStateLoss()
            }

            // The random UUID makes each Pair different from the one before it, even when the
            // gallery flag keeps the same value.
            searchViewModel.isGallerySelected.value = Pair(UUID.randomUUID().toString(), false)

            // The branch is chosen from the group's current checkedButtonId, not from checkedId. A
            // single tap that unchecks one button and checks another can therefore run the same
            // branch twice, and the isChecked guards keep the drawer work to the checking event.
            it.tabBar.toggleGroupTabs.addOnButtonCheckedListener { toggleButton, checkedId, isChecked ->
                if (it.tabBar.toggleGroupTabs.checkedButtonId == R.id.btnMap) {
                    if (isChecked) {
                        searchViewModel.isGallerySelected.value = Pair(UUID.randomUUID().toString(), false)
                        // Cancels a running intro so that it cannot reopen the drawer after the
                        // map is chosen.
                        openDrawerJob?.cancel()
                        closeDrawer()
                    }
                }
                else if (it.tabBar.toggleGroupTabs.checkedButtonId == R.id.btnList) {
                    Timber.tag(TAG).v("isChecked : %s", isChecked)
                    searchViewModel.isGallerySelected.value = Pair(UUID.randomUUID().toString(), false)

                    if (isChecked) {
                        // The first selection plays the intro. Later selections close the drawer,
                        // refill it and open it at once.
                        if (isFirstTime) {
                            // first time
                            closeDrawer()
                            isFirstTime = false
                            drawerFragment?.populateList()

                            // The swap lands about 400 ms later, after the intro has already
                            // opened the drawer at 0 ms.
                            replaceFragmentAfterDelay(drawerFragment)
                            openDrawerFirstTime()
                        } else {
                            closeDrawer()
                            drawerFragment?.populateList()
                            replaceFragmentAfterDelay(drawerFragment)
                            openDrawer()
                        }
                    }
                }
                else if (it.tabBar.toggleGroupTabs.checkedButtonId == R.id.btnGallery) {
                    // The flag is true only in the gallery branch, so the list and map branches
                    // both post false.
                    searchViewModel.isGallerySelected.value = Pair(UUID.randomUUID().toString(), true)
                    Timber.tag(TAG).v("isChecked : %s", isChecked)
                    if (isChecked) {
                        if (isFirstTime) {
                            // first time
                            closeDrawer()
                            isFirstTime = false
                            drawerFragment?.populateGallery()

                            replaceFragmentAfterDelay(drawerFragment)
                            openDrawerFirstTime()
                        } else {
                            closeDrawer()
                            drawerFragment?.populateGallery()
                            replaceFragmentAfterDelay(drawerFragment)
                            openDrawer()
                        }
                    }
                } else {
                    closeDrawer()
                    binding.tabBar.toggleGroupTabs.check(R.id.btnMap)
                }
            }
        }

        //close button
        binding.closeButton.setOnClickListener {
            // Dismisses the sheet, then pops tabsFragment inclusively and navigates to it again,
            // so a fresh tabsFragment instance is shown.
            dismissAllowingStateLoss()
            findNavController().popBackStack(R.id.tabsFragment, true)
            findNavController().navigate(R.id.tabsFragment)
        }
    }

    private var isFirstTime: Boolean = true
    /**
     * Holds only the most recent intro job. Choosing the map cancels it through this reference.
     */
    private var openDrawerJob: Job? = null

    /**
     * Plays a short open, close, open sequence the first time the list or gallery is shown: open,
     * 750 ms pause, close, 750 ms pause, then open and lock, about 1.5 s in all. It runs in the
     * view's lifecycleScope, so it is cancelled when the view is destroyed.
     */
    private fun openDrawerFirstTime() {
        openDrawerJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            binding?.drawerLayout?.openDrawer(GravityCompat.START)
            binding?.drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
            // delay suspends without blocking, and the drawer calls after each block run back on
            // the main dispatcher.
            withContext(Dispatchers.IO) {
                delay(750)
            }
            closeDrawer()
            withContext(Dispatchers.IO) {
                delay(750)
            }
            openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun replaceFragmentAfterDelay(fragment: Fragment) {
        // This uses the fragment's lifecycleScope, not the view's, so its lifetime differs from
        // openDrawerFirstTime's job.
        lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                delay(400)
            }
            childFragmentManager.beginTransaction().apply {
                // Replaces whatever is in the drawer container with the given instance. The same
                // drawerFragment is passed every time.
                replace(R.id.drawerFragmentContainer, fragment)
                commitAllowingStateLoss()
            }
        }
    }

    fun setHeaderTitle(title: String) {
        // Requires onCreateView to have run, because binding is lateinit and throws if read before
        // it is set.
        binding.header.text = title
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun invoke(tabPosition: Int) {
    }
}
