/*
 * Hosts the add/edit collection Compose screen in a Hilt fragment and turns the screen's five
 * callbacks into navigation and view-model calls. The collection id comes from the navigation
 * arguments, and both view models are scoped to the host activity. Opening a property first stores
 * its interactor in PropertyStateManager. It then runs a throttled step that clears the detail
 * state, hides the pager and navigates.
 */
package org.vp.android.apps.search.ui.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import dagger.hilt.android.AndroidEntryPoint
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.theme.MyApplicationTheme
import org.vp.android.apps.search.ui.collections.viewmodel.CollectionsViewModel
import org.vp.android.apps.search.ui.collections.view.AddEditCollectionScreen
import org.vp.android.apps.search.ui.main_search.utils.PropertyStateManager
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.CommonUtils

@AndroidEntryPoint
class AddEditCollectionFragment : Hilt_AddEditCollectionFragment() {

    val args: AddEditCollectionFragmentArgs by navArgs()
    /**
     * Activity-scoped, so loadCollections below runs on the instance that other fragments of the
     * same activity share, not on a fresh one.
     */
    val collectionsViewModel by activityViewModels<CollectionsViewModel>()
    val searchViewModel by activityViewModels<RSearchViewModel>()
    override fun invalidate() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view returned here is discarded, and the ComposeView built below is what the
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState)
        // Built once per view creation and bound to lifecycleScope, so every property tap from
        // callback5 goes through this one throttleFirst wrapper.
        val throttleCallback = CommonUtils.throttleFirst<Unit>(coroutineScope = lifecycleScope) {
            // The old detail state is cleared and the pager hidden before navigating.
            searchViewModel.propertyStateManager.clearPropertyDetailsState()
            searchViewModel.setPagerVisible(false)
            navigate(R.id.to_PropertyDetailsFragment, findNavController())
        }

        return ComposeView(requireContext()).apply {
            setContent {
                MyApplicationTheme {
                    Surface(color = MaterialTheme.colors.background) {
                        // callback1 and callback2 only pop back, while callback3 reloads
                        // collections and then pops; the contact id is null when loggedInUserData
                        // is null.
                        AddEditCollectionScreen(
                            collectionsViewModel.collectionsInteractor,
                            args.cdCollection,
                            collectionsViewModel.collectionsInteractor.loggedInUserData?.cd_Contact,
                            callback1 = { findNavController().popBackStack() },
                            callback2 = { findNavController().popBackStack() },
                            callback3 = {
                                collectionsViewModel.loadCollections()
                                findNavController().popBackStack()
                            },
                            callback4 = { message -> showShortToast(message) },
                            callback5 = {
                                PropertyStateManager.propertyDetailsInteractor = it
                                throttleCallback(Unit)
                            }
                        )
                    }
                }
            }
        }
    }
}
