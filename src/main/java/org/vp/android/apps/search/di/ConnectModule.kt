/*
 * Declares the Koin definitions behind ConnectViewModel: the view model itself, the connect use
 * cases, RVPConnectRepository, ConnectUtils and the agent about-me and testimonial use cases. Each
 * get() resolves by the type of the parameter it fills, so every such type needs a definition in a
 * loaded module. A single block runs lazily on first request and then hands back that same
 * instance, while viewModel scopes instances to their owning ViewModelStoreOwner.
 */
package org.vp.android.apps.search.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ModuleDeclaration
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

val connectModuleDeclaration: ModuleDeclaration = {

    viewModel {
        // Named arguments keep each get() tied to its parameter even if the constructor's order
        // changes, and callSendInfoApi is resolved by type like the rest.
        ConnectViewModel(
            connectUtils = get(),
            callLoadActiveAgents = get(),
            callLoadAgents = get(),
            callLoadPreferredAgentDetails = get(),
            callLoadNonPreferredAgentDetails = get(),
            callLoadCompanyCells = get(),
            callLoadOffices = get(),
            callSendInfoApi = get(),
            callLoadAgentAboutMe = get(),
            callLoadAgentTestimonials = get()
        )
    }

    single {
        LoadActiveAgentsUseCase(repo = get())
    }
    single {
        LoadPreferredAgentDetailsUseCase(repo = get())
    }
    single {
        LoadNonPreferredAgentDetailsUseCase(repo = get())
    }
    single {
        LoadAgentsUseCase(repo = get())
    }
    single {
        LoadCompanyCellsUseCase(repo = get())
    }
    single {
        LoadOfficesUseCase(repo = get())
    }
    single {
        // Both apifactory and leadBoosterUtils are resolved by their declared types when this is
        // first requested.
        RVPConnectRepository(
            apifactory = get(),
            leadBoosterUtils = get()
        )
    }

    // One ConnectUtils instance is shared by the connect and search view models.
    single {
        ConnectUtils(imageUtils = get())
    }
    single {
        GetAgentAboutMeCellsUseCase(
            repo = get()
        )
    }
    single {
        GetAgentTestimonialsCellsUseCase(
            repo = get()
        )
    }
}
