/*
 * Shows the save-to-collection dialog as Compose content and, on request, loads full details for
 * the property being saved. Both view models are scoped to the host activity, so this fragment
 * reads the selected property from the search model and hands it to the collections interactor
 * before the screen is composed. The detail request reuses the search model's agent and login
 * state.
 */
package org.vp.android.apps.search.ui.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculator
import org.vp.android.apps.search.ui.collections.view.SaveCollectionDialogScreen
import org.vp.android.apps.search.ui.collections.viewmodel.CollectionsViewModel
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

@AndroidEntryPoint
class SaveCollectionDialogFragment : Hilt_SaveCollectionDialogFragment(), (ClickedAction) -> Unit {

    /**
     * Scoped to the host activity, so the interactor written in onCreateView is the instance that
     * activity holds.
     */
    val collectionsViewModel: CollectionsViewModel by activityViewModels()

    val searchViewModel: RSearchViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The base result is not used, because the ComposeView built below is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before setContent so the screen's interactor already holds the property chosen
        // in search; whatever value is there, null included, is copied over.
        collectionsViewModel.collectionsInteractor.selectedProperty =
            searchViewModel.selectedProperty

        return ComposeView(requireContext()).apply {
            setContent {

                // Of the three trailing lambdas, the first does nothing, the second closes this
                // dialog and the third starts the property detail load below.
                SaveCollectionDialogScreen(
                    requireActivity() as AppCompatActivity,
                    collectionsInteractor = collectionsViewModel.collectionsInteractor,
                    { },
                    { dismiss() },
                    { callPropertyDetailsApi() }
                )
            }
        }
    }

    fun callPropertyDetailsApi(){
        val request = VPDetailRequest(
            searchViewModel.selectedProperty?.cD_MLS,
            searchViewModel.clientAgent, searchViewModel.loggedInUserData?.cd_Contact
        ).apply {
            // The favorite flag is true only for a logged-in user whose selected property reports
            // exactly "YES". A null property or any other value, "yes" included, gives false.
            favt = if (searchViewModel.isLoggedIn()) searchViewModel.selectedProperty?.iSFAVORITE.equals("YES") else false
        }

        // This fragment is passed as the click-action callback, so any action the detail flow
        // reports reaches invoke below.
        searchViewModel.getPropertyDetails(
            childFragmentManager, viewLifecycleOwner, request,
            this@SaveCollectionDialogFragment,
            MortgageCalculator(this@SaveCollectionDialogFragment.requireContext())
        )
    }

    /**
     * Ignores every action it receives; it exists so the fragment can serve as the (ClickedAction)
     * -> Unit argument above.
     */
    override fun invoke(p1: ClickedAction) {

    }
}
