/*
 * Registers the search feature's object graph in a Koin module: one view-model definition and 34
 * singleton definitions for use cases, repositories, API factories, a shared request object and
 * helpers. invoke takes the module and handles each type the same way. It pairs a prebuilt
 * creation function with options, wraps them in a BeanDefinition on the module's root scope, and
 * adds that to the module's definitions set. No instance is built here. Koin calls each creation
 * function only when the type is requested. Calls to invoke belong before the module is loaded,
 * since loading reads that set. The Suppress annotation lets the file reach Koin members that
 * ordinary callers cannot see.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package org.vp.android.apps.search.di

import kotlin.collections.emptyList
import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.module.addDefinition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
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

/** Registers the search feature's view model (as a factory) and its singletons in the given module. */
internal object SearchModuleLambda : Function1<Module, Unit> {
  /**
   * Adds 35 definitions to the module, so an empty module ends with 35 entries. Blocks can be
   * reordered freely: each creation function resolves its own dependencies from the scope when it
   * runs, not here, and the definitions set keeps no order. Applying invoke twice to one module
   * repeats every type, and addDefinition refuses a second definition for the same class and
   * qualifier unless override is allowed.
   */
  override fun invoke(module: Module) {
    // The creation function Koin runs to build the view model, with the resolving scope and any
    // parameters the caller passed.
    val rSearchViewModelDefinition: Function2<Scope, DefinitionParameters, RSearchViewModel> =
        RSearchViewModelDefinition
    // One null qualifier is shared by every definition below, so each type is bound only by its
    // class. A second binding of any of these classes needs its own qualifier, or it collides when
    // added to the same module.
    val qualifier: Qualifier? = null
    // The second flag is left to its default, while the singletons pass it explicitly as false.
    // Either way this adds no override or eager-creation request beyond what the module itself
    // carries.
    val rSearchViewModelOptions: Options = module.makeOptions(false)
    // Kind.Factory makes Koin build a new RSearchViewModel on every request and never cache it.
    // Any reuse across an owner's lifetime comes from the Android view-model store, not from this
    // definition. The empty list means no secondary types, so the bean is found only as
    // RSearchViewModel itself.
    val rSearchViewModelBean: BeanDefinition<RSearchViewModel> = BeanDefinition<RSearchViewModel>(
        module.rootScope,			RSearchViewModel::class, 			qualifier, 			rSearchViewModelDefinition,			Kind.Factory, 			emptyList(),			rSearchViewModelOptions)
    // Registration happens by adding to the module's set. Nothing is checked against other modules
    // at this point.
    module.definitions.addDefinition(rSearchViewModelBean)
    // Flags the bean as a view model so the androidx view-model lookup accepts it. The set holds
    // this same object, so setting the flag after insertion still takes effect before the module
    // is loaded.
    rSearchViewModelBean.setIsViewModel()
    // The singletons below follow one fixed pattern: a creation function, options with both flags
    // false, a BeanDefinition on the root scope with Kind.Single, and an add to the set.
    val getPropertyDetailsUseCaseDefinition: Function2<Scope, DefinitionParameters, GetPropertyDetailsUseCase> =
        GetPropertyDetailsUseCaseDefinition
    // Passing false for both flags means neither override nor eager creation is forced. With the
    // module's defaults, the instance is created lazily on first request.
    val getPropertyDetailsUseCaseOptions: Options = module.makeOptions(false, false)
    // Kind.Single keeps one instance per root scope. The first get runs the creation function, and
    // every later get returns that instance for as long as the Koin application lives.
    val getPropertyDetailsUseCaseBean: BeanDefinition<GetPropertyDetailsUseCase> =
        BeanDefinition<GetPropertyDetailsUseCase>(
            module.rootScope,			GetPropertyDetailsUseCase::class, 			qualifier, 			getPropertyDetailsUseCaseDefinition,			Kind.Single, 			emptyList(),			getPropertyDetailsUseCaseOptions)
    // From here on every add registers a single. Only the first block in invoke is a factory.
    module.definitions.addDefinition(getPropertyDetailsUseCaseBean)
    // With no secondary types, a request for an interface or supertype of SearchUtils does not
    // find this bean; only the exact class matches.
    val searchUtilsDefinition: Function2<Scope, DefinitionParameters, SearchUtils> = SearchUtilsDefinition
    val searchUtilsOptions: Options = module.makeOptions(false, false)
    val searchUtilsBean: BeanDefinition<SearchUtils> = BeanDefinition<SearchUtils>(
        module.rootScope,			SearchUtils::class, 			qualifier, 			searchUtilsDefinition,			Kind.Single, 			emptyList(),			searchUtilsOptions)
    module.definitions.addDefinition(searchUtilsBean)
    // Although the function's name ends in Factory, the bean is registered as Kind.Single, so the
    // kind passed to BeanDefinition decides instance reuse, not the name.
    val propertyDetailsUtilsDefinition: Function2<Scope, DefinitionParameters, PropertyDetailsUtils> =
        PropertyDetailsUtilsFactory
    val propertyDetailsUtilsOptions: Options = module.makeOptions(false, false)
    val propertyDetailsUtilsBean: BeanDefinition<PropertyDetailsUtils> = BeanDefinition<PropertyDetailsUtils>(
        module.rootScope,			PropertyDetailsUtils::class, 			qualifier, 			propertyDetailsUtilsDefinition,			Kind.Single, 			emptyList(),			propertyDetailsUtilsOptions)
    module.definitions.addDefinition(propertyDetailsUtilsBean)
    // Another Factory-named creation function bound as a single. ImageUtils is therefore built
    // once and shared by every component that asks for it.
    val imageUtilsDefinition: Function2<Scope, DefinitionParameters, ImageUtils> = ImageUtilsFactory
    val imageUtilsOptions: Options = module.makeOptions(false, false)
    val imageUtilsBean: BeanDefinition<ImageUtils> = BeanDefinition<ImageUtils>(
        module.rootScope,			ImageUtils::class, 			qualifier, 			imageUtilsDefinition,			Kind.Single, 			emptyList(),			imageUtilsOptions)
    module.definitions.addDefinition(imageUtilsBean)
    // SearchUseCase is a single, so any state it holds between calls is shared by all its users,
    // including each new RSearchViewModel built by the factory above.
    val searchUseCaseDefinition: Function2<Scope, DefinitionParameters, SearchUseCase> =
        SearchUseCaseFactory
    val searchUseCaseOptions: Options = module.makeOptions(false, false)
    val searchUseCaseBean: BeanDefinition<SearchUseCase> = BeanDefinition<SearchUseCase>(
        module.rootScope,			SearchUseCase::class, 			qualifier, 			searchUseCaseDefinition,			Kind.Single, 			emptyList(),			searchUseCaseOptions)
    module.definitions.addDefinition(searchUseCaseBean)
    // Like every singleton here, the repository is attached to module.rootScope rather than a
    // narrower scope, so it outlives individual screens.
    val rVPSearchRepositoryDefinition: Function2<Scope, DefinitionParameters, RVPSearchRepository> =
        RVPSearchRepositoryFactory
    val rVPSearchRepositoryOptions: Options = module.makeOptions(false, false)
    val rVPSearchRepositoryBean: BeanDefinition<RVPSearchRepository> = BeanDefinition<RVPSearchRepository>(
        module.rootScope,			RVPSearchRepository::class, 			qualifier, 			rVPSearchRepositoryDefinition,			Kind.Single, 			emptyList(),			rVPSearchRepositoryOptions)
    module.definitions.addDefinition(rVPSearchRepositoryBean)
    // A definition's creation function is not invoked until first use, so an error inside it
    // surfaces at that first get, not while invoke runs.
    val searchByKeywordUseCaseDefinition: Function2<Scope, DefinitionParameters, SearchByKeywordUseCase> =
        SearchByKeywordUseCaseFactory
    val searchByKeywordUseCaseOptions: Options = module.makeOptions(false, false)
    val searchByKeywordUseCaseBean: BeanDefinition<SearchByKeywordUseCase> =
        BeanDefinition<SearchByKeywordUseCase>(
            module.rootScope,			SearchByKeywordUseCase::class, 			qualifier, 			searchByKeywordUseCaseDefinition,			Kind.Single, 			emptyList(),			searchByKeywordUseCaseOptions)
    module.definitions.addDefinition(searchByKeywordUseCaseBean)
    // Apifactory is bound by its exact class with no qualifier, so only one definition of it can
    // exist across the loaded modules unless overriding is permitted.
    val apifactoryDefinition: Function2<Scope, DefinitionParameters, Apifactory> = ApifactoryFactory
    val apifactoryOptions: Options = module.makeOptions(false, false)
    val apifactoryBean: BeanDefinition<Apifactory> = BeanDefinition<Apifactory>(
        module.rootScope,			Apifactory::class, 			qualifier, 			apifactoryDefinition,			Kind.Single, 			emptyList(),			apifactoryOptions)
    module.definitions.addDefinition(apifactoryBean)
    // Same single pattern. The creation function receives the scope to pull any dependencies of
    // GetPOICellsUseCase at first request.
    val getPOICellsUseCaseDefinition: Function2<Scope, DefinitionParameters, GetPOICellsUseCase> =
        GetPOICellsUseCaseDefinition
    val getPOICellsUseCaseOptions: Options = module.makeOptions(false, false)
    val getPOICellsUseCaseBean: BeanDefinition<GetPOICellsUseCase> = BeanDefinition<GetPOICellsUseCase>(
        module.rootScope,			GetPOICellsUseCase::class, 			qualifier, 			getPOICellsUseCaseDefinition,			Kind.Single, 			emptyList(),			getPOICellsUseCaseOptions)
    module.definitions.addDefinition(getPOICellsUseCaseBean)
    // SendMeInfoUseCase and the SendMeInfoRequest registered further down are separate singles.
    // Each one is built independently when first requested.
    val sendMeInfoUseCaseDefinition: Function2<Scope, DefinitionParameters, SendMeInfoUseCase> =
        SendMeInfoUseCaseDefinition
    val sendMeInfoUseCaseOptions: Options = module.makeOptions(false, false)
    val sendMeInfoUseCaseBean: BeanDefinition<SendMeInfoUseCase> = BeanDefinition<SendMeInfoUseCase>(
        module.rootScope,			SendMeInfoUseCase::class, 			qualifier, 			sendMeInfoUseCaseDefinition,			Kind.Single, 			emptyList(),			sendMeInfoUseCaseOptions)
    module.definitions.addDefinition(sendMeInfoUseCaseBean)
    // The REST repository and the API factory in the next block are registered back to back. Their
    // relative order has no effect, because resolution happens at get time.
    val googleMapsRestRepositoryDefinition: Function2<Scope, DefinitionParameters, GoogleMapsRestRepository> =
        GoogleMapsRestRepositoryDefinition
    val googleMapsRestRepositoryOptions: Options = module.makeOptions(false, false)
    val googleMapsRestRepositoryBean: BeanDefinition<GoogleMapsRestRepository> =
        BeanDefinition<GoogleMapsRestRepository>(
            module.rootScope,			GoogleMapsRestRepository::class, 			qualifier, 			googleMapsRestRepositoryDefinition,			Kind.Single, 			emptyList(),			googleMapsRestRepositoryOptions)
    module.definitions.addDefinition(googleMapsRestRepositoryBean)
    // Bound to GoogleMapsApiFactory only. The class named by the Apifactory block is a different
    // type and is not matched by this one.
    val googleMapsApiFactoryDefinition: Function2<Scope, DefinitionParameters, GoogleMapsApiFactory> =
        GoogleMapsApiFactoryDefinition
    val googleMapsApiFactoryOptions: Options = module.makeOptions(false, false)
    val googleMapsApiFactoryBean: BeanDefinition<GoogleMapsApiFactory> = BeanDefinition<GoogleMapsApiFactory>(
        module.rootScope,			GoogleMapsApiFactory::class, 			qualifier, 			googleMapsApiFactoryDefinition,			Kind.Single, 			emptyList(),			googleMapsApiFactoryOptions)
    module.definitions.addDefinition(googleMapsApiFactoryBean)
    // SendMeInfoRequest is also a single. Every get returns the same request object, so fields set
    // through one holder are seen by all others until the process ends.
    val sendMeInfoRequestDefinition: Function2<Scope, DefinitionParameters, SendMeInfoRequest> =
        SendMeInfoRequestDefinition
    val sendMeInfoRequestOptions: Options = module.makeOptions(false, false)
    // The empty list means the request is resolvable only as SendMeInfoRequest, not through any
    // supertype.
    val sendMeInfoRequestBean: BeanDefinition<SendMeInfoRequest> = BeanDefinition<SendMeInfoRequest>(
        module.rootScope,			SendMeInfoRequest::class, 			qualifier, 			sendMeInfoRequestDefinition,			Kind.Single, 			emptyList(),			sendMeInfoRequestOptions)
    module.definitions.addDefinition(sendMeInfoRequestBean)
    // The two filter-criteria use cases are distinct classes, so the null shared qualifier does
    // not make them collide.
    val getFiltersCriteriaListUIItemsUseCaseDefinition: Function2<Scope, DefinitionParameters, GetFiltersCriteriaListUIItemsUseCase> =
        GetFiltersCriteriaListUIItemsUseCaseDefinition
    val getFiltersCriteriaListUIItemsUseCaseOptions: Options = module.makeOptions(false, false)
    val getFiltersCriteriaListUIItemsUseCaseBean: BeanDefinition<GetFiltersCriteriaListUIItemsUseCase> =
        BeanDefinition<GetFiltersCriteriaListUIItemsUseCase>(
            module.rootScope,			GetFiltersCriteriaListUIItemsUseCase::class, 			qualifier, 			getFiltersCriteriaListUIItemsUseCaseDefinition,			Kind.Single, 			emptyList(),			getFiltersCriteriaListUIItemsUseCaseOptions)
    module.definitions.addDefinition(getFiltersCriteriaListUIItemsUseCaseBean)
    // Registered on the same terms as the UI-items variant above. Both singles can be alive at
    // once.
    val getFiltersCriteriaListFirstTimeUseCaseDefinition: Function2<Scope, DefinitionParameters, GetFiltersCriteriaListFirstTimeUseCase> =
        GetFiltersCriteriaListFirstTimeUseCaseDefinition
    val getFiltersCriteriaListFirstTimeUseCaseOptions: Options = module.makeOptions(false, false)
    val getFiltersCriteriaListFirstTimeUseCaseBean: BeanDefinition<GetFiltersCriteriaListFirstTimeUseCase> =
        BeanDefinition<GetFiltersCriteriaListFirstTimeUseCase>(
            module.rootScope,			GetFiltersCriteriaListFirstTimeUseCase::class, 			qualifier, 			getFiltersCriteriaListFirstTimeUseCaseDefinition,			Kind.Single, 			emptyList(),			getFiltersCriteriaListFirstTimeUseCaseOptions)
    module.definitions.addDefinition(getFiltersCriteriaListFirstTimeUseCaseBean)
    // Lazy single: the keyword-list use case is built on the first request and reused afterward.
    val getKeywordsListUseCaseDefinition: Function2<Scope, DefinitionParameters, GetKeywordsListUseCase> =
        GetKeywordsListUseCaseDefinition
    val getKeywordsListUseCaseOptions: Options = module.makeOptions(false, false)
    val getKeywordsListUseCaseBean: BeanDefinition<GetKeywordsListUseCase> = BeanDefinition<GetKeywordsListUseCase>(
        module.rootScope,			GetKeywordsListUseCase::class, 			qualifier, 			getKeywordsListUseCaseDefinition,			Kind.Single, 			emptyList(),			getKeywordsListUseCaseOptions)
    module.definitions.addDefinition(getKeywordsListUseCaseBean)
    // Same single pattern. Nothing about its dependencies is declared here; the creation function
    // resolves them itself.
    val getAgentPropertyListingUseCaseDefinition: Function2<Scope, DefinitionParameters, GetAgentPropertyListingUseCase> =
        GetAgentPropertyListingUseCaseDefinition
    val getAgentPropertyListingUseCaseOptions: Options = module.makeOptions(false, false)
    val getAgentPropertyListingUseCaseBean: BeanDefinition<GetAgentPropertyListingUseCase> =
        BeanDefinition<GetAgentPropertyListingUseCase>(
            module.rootScope,			GetAgentPropertyListingUseCase::class, 			qualifier, 			getAgentPropertyListingUseCaseDefinition,			Kind.Single, 			emptyList(),			getAgentPropertyListingUseCaseOptions)
    module.definitions.addDefinition(getAgentPropertyListingUseCaseBean)
    // LeadBoosterUtils is bound by exact class with no qualifier or secondary types.
    val leadBoosterUtilsDefinition: Function2<Scope, DefinitionParameters, LeadBoosterUtils> =
        LeadBoosterUtilsDefinition
    val leadBoosterUtilsOptions: Options = module.makeOptions(false, false)
    val leadBoosterUtilsBean: BeanDefinition<LeadBoosterUtils> = BeanDefinition<LeadBoosterUtils>(
        module.rootScope,			LeadBoosterUtils::class, 			qualifier, 			leadBoosterUtilsDefinition,			Kind.Single, 			emptyList(),			leadBoosterUtilsOptions)
    module.definitions.addDefinition(leadBoosterUtilsBean)
    // One of three property-listing use cases registered in this invoke; each is keyed by its own
    // class.
    val getFavtPropertyListingUseCaseDefinition: Function2<Scope, DefinitionParameters, GetFavtPropertyListingUseCase> =
        GetFavtPropertyListingUseCaseDefinition
    val getFavtPropertyListingUseCaseOptions: Options = module.makeOptions(false, false)
    val getFavtPropertyListingUseCaseBean: BeanDefinition<GetFavtPropertyListingUseCase> =
        BeanDefinition<GetFavtPropertyListingUseCase>(
            module.rootScope,			GetFavtPropertyListingUseCase::class, 			qualifier, 			getFavtPropertyListingUseCaseDefinition,			Kind.Single, 			emptyList(),			getFavtPropertyListingUseCaseOptions)
    module.definitions.addDefinition(getFavtPropertyListingUseCaseBean)
    // Like every other definition here, it adds no override request, so a second binding of this
    // class in the same module is refused.
    val getSaveSearchCellDefinitionsUseCaseDefinition: Function2<Scope, DefinitionParameters, GetSaveSearchCellDefinitionsUseCase> =
        GetSaveSearchCellDefinitionsUseCaseDefinition
    val getSaveSearchCellDefinitionsUseCaseOptions: Options = module.makeOptions(false, false)
    val getSaveSearchCellDefinitionsUseCaseBean: BeanDefinition<GetSaveSearchCellDefinitionsUseCase> =
        BeanDefinition<GetSaveSearchCellDefinitionsUseCase>(
            module.rootScope,			GetSaveSearchCellDefinitionsUseCase::class, 			qualifier, 			getSaveSearchCellDefinitionsUseCaseDefinition,			Kind.Single, 			emptyList(),			getSaveSearchCellDefinitionsUseCaseOptions)
    module.definitions.addDefinition(getSaveSearchCellDefinitionsUseCaseBean)
    // Same single pattern. One instance serves every caller once created.
    val getSearchSuggestionNameUseCaseDefinition: Function2<Scope, DefinitionParameters, GetSearchSuggestionNameUseCase> =
        GetSearchSuggestionNameUseCaseDefinition
    val getSearchSuggestionNameUseCaseOptions: Options = module.makeOptions(false, false)
    val getSearchSuggestionNameUseCaseBean: BeanDefinition<GetSearchSuggestionNameUseCase> =
        BeanDefinition<GetSearchSuggestionNameUseCase>(
            module.rootScope,			GetSearchSuggestionNameUseCase::class, 			qualifier, 			getSearchSuggestionNameUseCaseDefinition,			Kind.Single, 			emptyList(),			getSearchSuggestionNameUseCaseOptions)
    module.definitions.addDefinition(getSearchSuggestionNameUseCaseBean)
    // The save, load and delete saved-search use cases are registered as three independent
    // singles. None of the three definitions refers to another.
    val saveSearchUseCaseDefinition: Function2<Scope, DefinitionParameters, SaveSearchUseCase> =
        SaveSearchUseCaseDefinition
    val saveSearchUseCaseOptions: Options = module.makeOptions(false, false)
    val saveSearchUseCaseBean: BeanDefinition<SaveSearchUseCase> = BeanDefinition<SaveSearchUseCase>(
        module.rootScope,			SaveSearchUseCase::class, 			qualifier, 			saveSearchUseCaseDefinition,			Kind.Single, 			emptyList(),			saveSearchUseCaseOptions)
    module.definitions.addDefinition(saveSearchUseCaseBean)
    // Lazy single bound on the root scope, created at the first request for
    // LoadSavedSearchUseCase.
    val loadSavedSearchUseCaseDefinition: Function2<Scope, DefinitionParameters, LoadSavedSearchUseCase> =
        LoadSavedSearchUseCaseDefinition
    val loadSavedSearchUseCaseOptions: Options = module.makeOptions(false, false)
    val loadSavedSearchUseCaseBean: BeanDefinition<LoadSavedSearchUseCase> = BeanDefinition<LoadSavedSearchUseCase>(
        module.rootScope,			LoadSavedSearchUseCase::class, 			qualifier, 			loadSavedSearchUseCaseDefinition,			Kind.Single, 			emptyList(),			loadSavedSearchUseCaseOptions)
    module.definitions.addDefinition(loadSavedSearchUseCaseBean)
    // Same single pattern. SetPriceTrackerUseCase is matched only by its exact class.
    val setPriceTrackerUseCaseDefinition: Function2<Scope, DefinitionParameters, SetPriceTrackerUseCase> =
        SetPriceTrackerUseCaseDefinition
    val setPriceTrackerUseCaseOptions: Options = module.makeOptions(false, false)
    val setPriceTrackerUseCaseBean: BeanDefinition<SetPriceTrackerUseCase> = BeanDefinition<SetPriceTrackerUseCase>(
        module.rootScope,			SetPriceTrackerUseCase::class, 			qualifier, 			setPriceTrackerUseCaseDefinition,			Kind.Single, 			emptyList(),			setPriceTrackerUseCaseOptions)
    module.definitions.addDefinition(setPriceTrackerUseCaseBean)
    // The class name is used exactly as declared. A lookup must use this same class, or it will
    // not find the bean.
    val getPriceTackerPropertyListingUseCaseDefinition: Function2<Scope, DefinitionParameters, GetPriceTackerPropertyListingUseCase> =
        GetPriceTackerPropertyListingUseCaseDefinition
    val getPriceTackerPropertyListingUseCaseOptions: Options = module.makeOptions(false, false)
    val getPriceTackerPropertyListingUseCaseBean: BeanDefinition<GetPriceTackerPropertyListingUseCase> =
        BeanDefinition<GetPriceTackerPropertyListingUseCase>(
            module.rootScope,			GetPriceTackerPropertyListingUseCase::class, 			qualifier, 			getPriceTackerPropertyListingUseCaseDefinition,			Kind.Single, 			emptyList(),			getPriceTackerPropertyListingUseCaseOptions)
    module.definitions.addDefinition(getPriceTackerPropertyListingUseCaseBean)
    // The image-fetching use case is a single, so concurrent callers share one instance.
    val getImageFromUrlUseCaseDefinition: Function2<Scope, DefinitionParameters, GetImageFromUrlUseCase> =
        GetImageFromUrlUseCaseDefinition
    val getImageFromUrlUseCaseOptions: Options = module.makeOptions(false, false)
    val getImageFromUrlUseCaseBean: BeanDefinition<GetImageFromUrlUseCase> = BeanDefinition<GetImageFromUrlUseCase>(
        module.rootScope,			GetImageFromUrlUseCase::class, 			qualifier, 			getImageFromUrlUseCaseDefinition,			Kind.Single, 			emptyList(),			getImageFromUrlUseCaseOptions)
    module.definitions.addDefinition(getImageFromUrlUseCaseBean)
    // The third saved-search use case, bound by exact class like the other two.
    val deleteSavedSearchUseCaseDefinition: Function2<Scope, DefinitionParameters, DeleteSavedSearchUseCase> =
        DeleteSavedSearchUseCaseDefinition
    val deleteSavedSearchUseCaseOptions: Options = module.makeOptions(false, false)
    val deleteSavedSearchUseCaseBean: BeanDefinition<DeleteSavedSearchUseCase> =
        BeanDefinition<DeleteSavedSearchUseCase>(
            module.rootScope,			DeleteSavedSearchUseCase::class, 			qualifier, 			deleteSavedSearchUseCaseDefinition,			Kind.Single, 			emptyList(),			deleteSavedSearchUseCaseOptions)
    module.definitions.addDefinition(deleteSavedSearchUseCaseBean)
    // Same single pattern. The long type name changes nothing about how it is registered or
    // resolved.
    val getSavedSearchNotificationsPropertyListingUseCaseDefinition: Function2<Scope, DefinitionParameters, GetSavedSearchNotificationsPropertyListingUseCase> =
        GetSavedSearchNotificationsPropertyListingUseCaseDefinition
    val getSavedSearchNotificationsPropertyListingUseCaseOptions: Options = module.makeOptions(false, false)
    val getSavedSearchNotificationsPropertyListingUseCaseBean: BeanDefinition<GetSavedSearchNotificationsPropertyListingUseCase> =
        BeanDefinition<GetSavedSearchNotificationsPropertyListingUseCase>(
            module.rootScope,			GetSavedSearchNotificationsPropertyListingUseCase::class, 			qualifier, 			getSavedSearchNotificationsPropertyListingUseCaseDefinition,			Kind.Single, 			emptyList(),			getSavedSearchNotificationsPropertyListingUseCaseOptions)
    module.definitions.addDefinition(getSavedSearchNotificationsPropertyListingUseCaseBean)
    // The keyword repository is a single on the root scope, kept alive for the whole Koin
    // lifetime.
    val dBKeywordsRepositoryDefinition: Function2<Scope, DefinitionParameters, DBKeywordsRepository> =
        DBKeywordsRepositoryDefinition
    val dBKeywordsRepositoryOptions: Options = module.makeOptions(false, false)
    val dBKeywordsRepositoryBean: BeanDefinition<DBKeywordsRepository> = BeanDefinition<DBKeywordsRepository>(
        module.rootScope,			DBKeywordsRepository::class, 			qualifier, 			dBKeywordsRepositoryDefinition,			Kind.Single, 			emptyList(),			dBKeywordsRepositoryOptions)
    module.definitions.addDefinition(dBKeywordsRepositoryBean)
    // NetworkUtils is registered once here. A request for it anywhere in the graph returns this
    // shared instance.
    val networkUtilsDefinition: Function2<Scope, DefinitionParameters, NetworkUtils> =
        NetworkUtilsDefinition
    val networkUtilsOptions: Options = module.makeOptions(false, false)
    val networkUtilsBean: BeanDefinition<NetworkUtils> = BeanDefinition<NetworkUtils>(
        module.rootScope,			NetworkUtils::class, 			qualifier, 			networkUtilsDefinition,			Kind.Single, 			emptyList(),			networkUtilsOptions)
    module.definitions.addDefinition(networkUtilsBean)
    // Same single pattern. The creation function runs on the first request for
    // SaveBitmapToFileUseCase.
    val saveBitmapToFileUseCaseDefinition: Function2<Scope, DefinitionParameters, SaveBitmapToFileUseCase> =
        SaveBitmapToFileUseCaseDefinition
    val saveBitmapToFileUseCaseOptions: Options = module.makeOptions(false, false)
    val saveBitmapToFileUseCaseBean: BeanDefinition<SaveBitmapToFileUseCase> = BeanDefinition<SaveBitmapToFileUseCase>(
        module.rootScope,			SaveBitmapToFileUseCase::class, 			qualifier, 			saveBitmapToFileUseCaseDefinition,			Kind.Single, 			emptyList(),			saveBitmapToFileUseCaseOptions)
    module.definitions.addDefinition(saveBitmapToFileUseCaseBean)
    // A Factory-named creation function again registered as Kind.Single. The location use case is
    // built once and reused.
    val getCurrentLocationUseCaseDefinition: Function2<Scope, DefinitionParameters, GetCurrentLocationUseCase> =
        GetCurrentLocationUseCaseFactory
    val getCurrentLocationUseCaseOptions: Options = module.makeOptions(false, false)
    val getCurrentLocationUseCaseBean: BeanDefinition<GetCurrentLocationUseCase> =
        BeanDefinition<GetCurrentLocationUseCase>(
            module.rootScope,			GetCurrentLocationUseCase::class, 			qualifier, 			getCurrentLocationUseCaseDefinition,			Kind.Single, 			emptyList(),			getCurrentLocationUseCaseOptions)
    module.definitions.addDefinition(getCurrentLocationUseCaseBean)
    // VPLocationProvider is a single too, so every component that asks for it gets the same
    // object.
    val vPLocationProviderDefinition: Function2<Scope, DefinitionParameters, VPLocationProvider> =
        VPLocationProviderFactory
    val vPLocationProviderOptions: Options = module.makeOptions(false, false)
    val vPLocationProviderBean: BeanDefinition<VPLocationProvider> = BeanDefinition<VPLocationProvider>(
        module.rootScope,			VPLocationProvider::class, 			qualifier, 			vPLocationProviderDefinition,			Kind.Single, 			emptyList(),			vPLocationProviderOptions)
    module.definitions.addDefinition(vPLocationProviderBean)
    // The last definition. Adding a new type means repeating the four steps above (creation
    // function, options, BeanDefinition, add) anywhere in invoke, since order does not matter.
    val mapUtilsDefinition: Function2<Scope, DefinitionParameters, MapUtils> = MapUtilsFactory
    val mapUtilsOptions: Options = module.makeOptions(false, false)
    val mapUtilsBean: BeanDefinition<MapUtils> = BeanDefinition<MapUtils>(
        module.rootScope,			MapUtils::class, 			qualifier, 			mapUtilsDefinition,			Kind.Single, 			emptyList(),			mapUtilsOptions)
    // After this add the module holds all 35 definitions from invoke, and nothing has been
    // instantiated yet.
    module.definitions.addDefinition(mapUtilsBean)
  }
}
