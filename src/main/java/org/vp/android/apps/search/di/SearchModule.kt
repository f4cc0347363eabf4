/*
 * Koin module body that registers the search feature's objects: one view-model factory and a list
 * of singletons. Each is built from get() calls, which Koin resolves by the constructor parameter
 * type, or from androidContext() for those needing a Context. A single is created on its first
 * request and then shared by every consumer, including other modules that ask for the same type.
 * Declaration order does not matter, because a get() is resolved only when the bean that holds it
 * is built. A type with no definition in any loaded module fails at that moment, not when the
 * module loads.
 */
package org.vp.android.apps.search.di

import com.google.android.gms.location.LocationServices
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ModuleDeclaration
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.data.db.keyword.AppDatabase
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.api.GoogleMapsApiFactory
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.repository.DBKeywordsRepository
import org.vp.android.apps.search.data.repository.GoogleMapsRestRepository
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MapUtils
import org.vp.android.apps.search.domain.connect.GetAgentPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetFavtPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetPriceTackerPropertyListingUseCase
import org.vp.android.apps.search.domain.contact.GetSavedSearchNotificationsPropertyListingUseCase
import org.vp.android.apps.search.domain.others.GetImageFromUrlUseCase
import org.vp.android.apps.search.domain.others.SaveBitmapToFileUseCase
import org.vp.android.apps.search.domain.search.GetCurrentLocationUseCase
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListUIItemsUseCase
import org.vp.android.apps.search.domain.search.GetKeywordsListUseCase
import org.vp.android.apps.search.domain.search.GetPOICellsUseCase
import org.vp.android.apps.search.domain.search.GetPropertyDetailsUseCase
import org.vp.android.apps.search.domain.search.GetSearchSuggestionNameUseCase
import org.vp.android.apps.search.domain.search.SaveSearchUseCase
import org.vp.android.apps.search.domain.search.SearchByKeywordUseCase
import org.vp.android.apps.search.domain.search.SearchUseCase
import org.vp.android.apps.search.domain.search.SendMeInfoUseCase
import org.vp.android.apps.search.domain.search.SetPriceTrackerUseCase
import org.vp.android.apps.search.domain.search.saved_search.DeleteSavedSearchUseCase
import org.vp.android.apps.search.domain.search.saved_search.GetSaveSearchCellDefinitionsUseCase
import org.vp.android.apps.search.domain.search.saved_search.LoadSavedSearchUseCase
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.ImageUtils
import org.vp.android.apps.search.ui.utils.NetworkUtils
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils
import org.vp.android.apps.search.ui.utils.SearchUtils
import org.vp.android.apps.search.ui.utils.VPLocationProvider

/**
 * The search screen's view model and the singletons it shares with the other modules (api
 * factory, search repository, lead booster, utils). Same beans as SearchModuleLambda, written with
 * the DSL.
 */
val searchModuleDeclaration: ModuleDeclaration = {

    // One instance per ViewModelStoreOwner; screens share the activity's through sharedViewModel.
    viewModel {
        // The 22 get() arguments are each matched by the type of the constructor parameter in
        // their position. Adding a parameter to RSearchViewModel needs one more get() here, and
        // every parameter type must have a definition in a loaded module.
        RSearchViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    single { GetPropertyDetailsUseCase(get()) }
    single { SearchUtils(get()) }
    single { PropertyDetailsUtils() }
    single { ImageUtils(androidContext()) }
    single { SearchUseCase(get(), get()) }
    single { RVPSearchRepository(get(), get(), get()) }
    single { SearchByKeywordUseCase(androidContext()) }
    single { Apifactory(androidContext(), get()) }
    single { GetPOICellsUseCase(get(), get()) }
    single { SendMeInfoUseCase(get()) }
    single { GoogleMapsRestRepository(get(), androidContext()) }
    single { GoogleMapsApiFactory() }
    single { SendMeInfoRequest() }
    single { GetFiltersCriteriaListUIItemsUseCase(get()) }
    single { GetFiltersCriteriaListFirstTimeUseCase(get()) }
    single { GetKeywordsListUseCase(get()) }
    single { GetAgentPropertyListingUseCase(get()) }
    single { LeadBoosterUtils(androidContext()) }
    single { GetFavtPropertyListingUseCase(get()) }
    single { GetSaveSearchCellDefinitionsUseCase(get()) }
    single { GetSearchSuggestionNameUseCase(androidContext()) }
    single { SaveSearchUseCase(get()) }
    single { LoadSavedSearchUseCase(get()) }
    single { SetPriceTrackerUseCase(get()) }
    single { GetPriceTackerPropertyListingUseCase(get()) }
    single { GetImageFromUrlUseCase(get()) }
    single { DeleteSavedSearchUseCase(get()) }
    single { GetSavedSearchNotificationsPropertyListingUseCase(get()) }
    single { DBKeywordsRepository(AppDatabase.getDatabase(androidContext()).keywordDao()) }
    single { NetworkUtils(androidContext()) }
    single { SaveBitmapToFileUseCase(androidContext()) }
    single {
        // The fused location client comes from Google Play services and is created once, together
        // with the use case, from the application context.
        GetCurrentLocationUseCase(
            LocationServices.getFusedLocationProviderClient(androidContext()),
            androidContext()
        )
    }
    single { VPLocationProvider(androidContext()) }
    // The application's Google API key; the context must be a VPPublicApplication.
    single { MapUtils((androidContext().applicationContext as VPPublicApplication).getGoogleApiKey()) }
}
