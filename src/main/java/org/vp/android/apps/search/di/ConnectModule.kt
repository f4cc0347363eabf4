package org.vp.android.apps.search.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.connect.GetAgentAboutMeCellsUseCase
import org.vp.android.apps.search.domain.connect.GetAgentTestimonialsCellsUseCase
import org.vp.android.apps.search.domain.connect.LoadActiveAgentsUseCase
import org.vp.android.apps.search.domain.connect.LoadAgentsUseCase
import org.vp.android.apps.search.domain.connect.LoadCompanyCellsUseCase
import org.vp.android.apps.search.domain.connect.LoadNonPreferredAgentDetailsUseCase
import org.vp.android.apps.search.domain.connect.LoadOfficesUseCase
import org.vp.android.apps.search.domain.connect.LoadPreferredAgentDetailsUseCase
import org.vp.android.apps.search.ui.main_connect.viewmodel.ConnectViewModel
import org.vp.android.apps.search.ui.utils.ConnectUtils

/**
 * Each get() is resolved by its declared parameter type when the definition is first requested. A
 * type with no definition in the running Koin graph fails at that moment, not at startup.
 */
val connectModule = module {

    // viewModel gives one instance per ViewModelStoreOwner, so it outlives configuration changes
    // while the use cases below stay shared singletons.
    viewModel {
        ConnectViewModel(
            loadAgentDetailsUseCase = get(),
            loadPreferredAgentDetailsUseCase = get(),
            loadNonPreferredAgentDetailsUseCase = get(),
            loadAgentsUseCase = get(),
            loadCompanyCellsUseCase = get(),
            loadOfficesUseCase = get()
        )
    }

    single {
        LoadActiveAgentsUseCase(connectRepository = get())
    }
    single {
        LoadPreferredAgentDetailsUseCase(connectRepository = get())
    }
    single {
        LoadNonPreferredAgentDetailsUseCase(connectRepository = get())
    }
    single {
        LoadAgentsUseCase(connectAgentMapper = get())
    }
    single {
        LoadCompanyCellsUseCase(connectCompanyMapper = get())
    }
    single {
        LoadOfficesUseCase(officeMapper = get())
    }
    single {
        RVPConnectRepository(
            dbFactory = get(),
            apiInterface = get()
        )
    }

    // One ConnectUtils instance is injected into both cell use cases below.
    single {
        ConnectUtils()
    }
    single {
        GetAgentAboutMeCellsUseCase(
            connectRepository = get(),
            connectUtils = get()
        )
    }
    single {
        GetAgentTestimonialsCellsUseCase(
            connectRepository = get(),
            connectUtils = get()
        )
    }
}
