/*
 * Shows property listings as either a list or a gallery, built with Compose inside a fragment. The
 * choice comes from the shared view model's isGallerySelected state flow, which holds a pair of a
 * random token and a gallery flag. onResume, populateList and populateGallery each write a new
 * token, so the flow emits again even when the flag is unchanged. Card clicks store the chosen
 * listing in the view model before navigating or showing the login sheet. Favourite callbacks
 * store the listing in the account view model and show a dialog.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.domain.search.UISelectPropertyIdData
import org.vp.android.apps.search.interactors.SearchInteractor
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel
import org.vp.android.apps.search.ui.main_search.tabs.list.view.GalleryScreen
import org.vp.android.apps.search.ui.main_search.tabs.list.view.ListScreen
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

@AndroidEntryPoint
class RVPListFragmentCompose : Hilt_RVPListFragmentCompose() {
    @Inject
    lateinit var appDefaults: AppDefaults

    @Inject
    lateinit var prefs: BasePrefs

    @Inject
    lateinit var searchInteractor: SearchInteractor

    /**
     * Scoped to the activity, so the list state, pager and selection are shared with other
     * fragments of the same activity.
     */
    val viewModel: RSearchViewModel by activityViewModels()
    val myAccountViewModel: MyAccountViewModel by activityViewModels()

    /**
     * Overwritten from the arguments in both onCreateView and onResume, so the default only holds
     * when no ARG_TAG was given.
     */
    var listingTag: String = RSearchViewModel.TAG_MAIN_MAP_SCREEN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Read before setContent so the first composition already passes the right tag to both
        // screens.
        listingTag = arguments?.getString(ARG_TAG) ?: RSearchViewModel.TAG_MAIN_MAP_SCREEN
        return ComposeView(requireContext()).apply {
            setContent {
                // Passes the flow itself rather than its value, so ListOrGallery can collect it
                // and recompose on each change.
                ListOrGallery(viewModel.isGallerySelected)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        listingTag = arguments?.getString(ARG_TAG) ?: RSearchViewModel.TAG_MAIN_MAP_SCREEN
        // Keeps the current gallery flag but swaps the token; for example ("a", true) becomes
        // ("b", true), an unequal value, so the state flow emits and the screen recomposes.
        viewModel.isGallerySelected.value =
            Pair(UUID.randomUUID().toString(), viewModel.isGallerySelected.value.second)
    }

    @Composable
    fun ListOrGallery(flow: MutableStateFlow<Pair<String, Boolean>>) {
        val v = flow.collectAsState()
        // Both card-click callbacks call this after setting the selected property, so the
        // selection is stored first. Inside, the pager is hidden and the details state is cleared
        // before navigating.
        val btnPropertyClick = CommonUtils.throttleFirst(lifecycleScope) {
            viewModel.setPagerVisible(false)
            viewModel.propertyStateManager.clearPropertyDetailsState()
            navigate(R.id.to_PropertyDetailsFragment, findNavController())
        }
        // The second element picks the screen: true for the gallery, false for the list.
        if (v.value.second) {
            GalleryScreen(
                viewModel.listGallery,
                searchInteractor,
                {
                    // add fav
                    myAccountViewModel.selectedFavtProperty = it
                    // The dialog is shown only when both the stored property and its mapTitle are
                    // non-null.
                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { title ->
                        showAutoDismissSuccessDialog(
                            title + " has been added to your favorites ",
                        )
                    }
                },
                {
                    // rem fav
                    myAccountViewModel.selectedFavtProperty = it
                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { title ->
                        showAutoDismissSuccessDialog(
                            title + " has been removed from your favorites ",
                        )
                    }
                },
                {
                    // request login
                    searchActivity?.showLoginSignUpBottomSheet()
                },
                {
                    // Builds the selection from the tapped listing's id, favourite flag and the
                    // listing itself; null fields stay null.
                    viewModel.setSelectedProperty(
                        UISelectPropertyIdData(
                            it.listing?.cD_MLS,
                            it.listing?.iSFAVORITE,
                            it.listing,
                        ),
                    )
                    btnPropertyClick(Unit)
                },
                listingTag,
            )
        } else {
            // Unlike the gallery, the list also gets the revealed card ids, expand and collapse
            // handlers, the current token and the pager flow.
            ListScreen(
                viewModel.listProperties,
                appDefaults,
                viewModel.revealedCardIdsList,
                { p: UIProperty ->
                    viewModel.onItemExpanded(p.listing?.cd_MLS ?: UUID.randomUUID().toString())
                },
                { p: UIProperty ->
                    viewModel.onItemCollapsed(p.listing?.cd_MLS ?: UUID.randomUUID().toString())
                },
                { p: UIProperty ->
                    if (viewModel.isLoggedIn()) {
                        // Only logged-in users reach saveCollectionFragment; anyone else gets the
                        // login sheet instead.
                        viewModel.setSelectedProperty(
                            UISelectPropertyIdData(
                                p.listing?.cD_MLS,
                                p.listing?.iSFAVORITE,
                                p.listing,
                            ),
                        )
                        findNavController().navigate(R.id.saveCollectionFragment)
                    } else {
                        searchActivity?.showLoginSignUpBottomSheet()
                    }
                },
                searchInteractor,
                {
                    // request login
                    searchActivity?.showLoginSignUpBottomSheet()
                },
                {
                    // add fav
                    myAccountViewModel.selectedFavtProperty = it
                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { title ->
                        showAutoDismissSuccessDialog(
                            title + " has been added to your favorites ",
                        )
                    }
                    // Only the list screen offers the collections snack bar after a favourite is
                    // added.
                    showAddToCollectionsSnackBar()
                },
                {
                    // rem fav
                    myAccountViewModel.selectedFavtProperty = it
                    myAccountViewModel.selectedFavtProperty?.mapTitle?.let { title ->
                        showAutoDismissSuccessDialog(
                            title + " has been removed from your favorites ",
                        )
                    }
                },
                {
                    viewModel.setSelectedProperty(
                        UISelectPropertyIdData(
                            it.listing?.cD_MLS,
                            it.listing?.iSFAVORITE,
                            it.listing,
                        ),
                    )
                    btnPropertyClick(Unit)
                },
                listingTag,
                v.value.first,
                viewModel.pagerProperty.flow,
            )
        }
    }

    fun populateList() {
        // The block is held until the lifecycle is at least RESUMED, then runs the write on
        // MyDispatchers.main.
        lifecycleScope.launchWhenResumed {
            withContext(MyDispatchers.main) {
                // Forces list mode with a new token, so the flow emits even if list mode was
                // already showing.
                viewModel.isGallerySelected.value =
                    Pair(UUID.randomUUID().toString(), false)
            }
        }
    }

    fun populateGallery() {
        lifecycleScope.launchWhenResumed {
            withContext(MyDispatchers.main) {
                // Same as populateList, but sets the flag to true, which selects the gallery.
                viewModel.isGallerySelected.value =
                    Pair(UUID.randomUUID().toString(), true)
            }
        }
    }

    fun showAddToCollectionsSnackBar() {
        // The snack bar appears only when the app default is exactly "yes"; any other value skips
        // it.
        if (appDefaults.getAppValueAsString("HASCOLLECTIONS") == "yes") {
            // The action reads selectedFavtProperty when it is tapped, which is the listing last
            // set by a favourite callback.
            showSnackBar(
                "Add to Collections",
                ContextCompat.getColor(requireContext(), R.color.colorAccent),
                action = {
                    viewModel.setSelectedProperty(
                        UISelectPropertyIdData(
                            myAccountViewModel.selectedFavtProperty?.listing?.cD_MLS,
                            myAccountViewModel.selectedFavtProperty?.listing?.iSFAVORITE,
                            myAccountViewModel.selectedFavtProperty?.listing,
                        ),
                    )
                    findNavController().navigate(R.id.saveCollectionFragment)
                },
                duration = 6000,
            )
        }
    }

    /**
     * An override that performs no work.
     */
    override fun invalidate() {
        // nothing to do
    }

    companion object {
        const val ARG_TAG = "arg_tag"

        /**
         * Stores the tag under ARG_TAG; the fragment reads it back in onCreateView and onResume.
         */
        fun newInstance(tag: String): RVPListFragmentCompose {
            val args = Bundle()
            args.putString(ARG_TAG, tag)
            return RVPListFragmentCompose().apply {
                arguments = args
            }
        }
    }
}
