/*
 * Loads agent, office, company, about-me and testimonial data through use cases and submits
 * send-me-info requests, turning each successful Result into UI items or a response and rethrowing
 * each Result.Error's throwable. Every load runs inside runAsyncWithProgress together with the
 * MutableLiveData it targets, and the returned Job is kept so later calls can see whether that
 * load is still running. Most entry points ignore a new call while their previous job is active,
 * while loadAgents cancels and restarts. Several successful loads also cache the raw response and
 * converted items in public vars that other code can read after the LiveData fires. The three
 * send-me-info entry points share a single Job, so only one send of any kind runs at a time.
 */
package org.vp.android.apps.search.ui.main_connect.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.coroutines.Job

import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.model.request.connect.LoadCompanyCellsRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.connect.agent_detail.AgentDetailResponse
import org.vp.android.apps.search.data.model.response.connect.company_cells.CompanyCellsResponse
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.utils.MoshiHelper
import org.vp.android.apps.search.domain.connect.GetAgentAboutMeCellsUseCase
import org.vp.android.apps.search.domain.connect.GetAgentTestimonialsCellsUseCase
import org.vp.android.apps.search.domain.connect.LoadActiveAgentsUseCase
import org.vp.android.apps.search.domain.connect.LoadAgentsUseCase
import org.vp.android.apps.search.domain.connect.LoadCompanyCellsUseCase
import org.vp.android.apps.search.domain.connect.LoadNonPreferredAgentDetailsUseCase
import org.vp.android.apps.search.domain.connect.LoadOfficesUseCase
import org.vp.android.apps.search.domain.connect.LoadPreferredAgentDetailsUseCase
import org.vp.android.apps.search.domain.search.SendMeInfoUseCase
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseViewModel
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.connect.agents.UIAgentItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.items.UIAgentSingleLineItem
import org.vp.android.apps.search.ui.utils.ConnectUtils

/**
 * Holds the state for the connect screens: agents, agent details, company, offices, about-me,
 * testimonials and send-me-info. Each load writes its outcome to its own LiveData through
 * runAsyncWithProgress and tracks its Job to limit concurrent calls.
 */
class ConnectViewModel(
    private var connectUtils: ConnectUtils,
    private val callLoadActiveAgents: LoadActiveAgentsUseCase,
    private val callLoadAgents: LoadAgentsUseCase,
    private val callLoadPreferredAgentDetails: LoadPreferredAgentDetailsUseCase,
    private val callLoadNonPreferredAgentDetails: LoadNonPreferredAgentDetailsUseCase,
    private val callLoadCompanyCells: LoadCompanyCellsUseCase,
    private val callLoadOffices: LoadOfficesUseCase,
    private val callSendInfoApi: SendMeInfoUseCase,
    private val callLoadAgentAboutMe: GetAgentAboutMeCellsUseCase,
    private val callLoadAgentTestimonials: GetAgentTestimonialsCellsUseCase
) :
    BaseViewModel() {

    /**
     * Each state comes as a pair: a private MutableLiveData that only this class writes and a
     * public LiveData getter that exposes it read-only to observers.
     */
    private val _loadActiveAgentsState = MutableLiveData<ApiResultUIModel<List<UIAgentSingleLineItem>>>()
    val loadActiveAgentsState: LiveData<ApiResultUIModel<List<UIAgentSingleLineItem>>> get() = _loadActiveAgentsState

    private val _loadAgentsState = MutableLiveData<ApiResultUIModel<List<UIAgentItem>>>()
    val loadAgentsState: LiveData<ApiResultUIModel<List<UIAgentItem>>> get() = _loadAgentsState

    private val _loadAgentDetailsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val loadAgentDetailsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _loadAgentDetailsState

    private val _loadMyAgentState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val loadMyAgentState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _loadMyAgentState

    private val _loadCompanyCellsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val loadCompanyCellsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _loadCompanyCellsState

    private val _loadOfficesState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val loadOfficesState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _loadOfficesState

    private val _sendMeInfoState = MutableLiveData<ApiResultUIModel<SendMeInfoResponse>>()
    val sendMeInfoState: LiveData<ApiResultUIModel<SendMeInfoResponse>> get() = _sendMeInfoState

    private val _sendMeInfoViaCompanyState = MutableLiveData<ApiResultUIModel<SendMeInfoResponse>>()
    val sendMeInfoViaCompanyState: LiveData<ApiResultUIModel<SendMeInfoResponse>> get() = _sendMeInfoViaCompanyState

    private val _sendMeInfoViaMyAgentState = MutableLiveData<ApiResultUIModel<SendMeInfoResponse>>()
    val sendMeInfoViaMyAgentState: LiveData<ApiResultUIModel<SendMeInfoResponse>> get() = _sendMeInfoViaMyAgentState

    /**
     * The tab position goes through the same ApiResultUIModel wrapper as the network results, so
     * observers handle it like any other state.
     */
    private val _navigateToTabState = MutableLiveData<ApiResultUIModel<Int>>()
    val navigateToTabState: LiveData<ApiResultUIModel<Int>> get() = _navigateToTabState

    private val _agentAboutMeCellsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val agentAboutMeCellsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _agentAboutMeCellsState

    /**
     * The Boolean here is always true; observers react to the emission itself rather than to its
     * value.
     */
    private val _contactPagerResetState = MutableLiveData<ApiResultUIModel<Boolean>>()
    val contactPagerResetState: LiveData<ApiResultUIModel<Boolean>> get() = _contactPagerResetState

    private val _agentTestimonialsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val agentTestimonialsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _agentTestimonialsState

    /**
     * Each field holds the last Job launched for one load, and null means none has been launched
     * yet; the `?.isActive != true` checks treat null, completed and cancelled jobs alike as free
     * to relaunch.
     */
    private var activeAgentsJob: Job? = null
    private var loadAgentsJob: Job? = null
    private var loadAgentDetailsJob: Job? = null
    private var loadMyAgentJob: Job? = null
    private var loadCompanyCellsJob: Job? = null
    private var loadOfficesJob: Job? = null
    /**
     * sendMeInfo, sendMeInfoViaCompany and sendMeInfoViaMyAgent all use this one Job.
     */
    private var sendMeInfoJob: Job? = null
    private var agentAboutMeJob: Job? = null
    private var agentTestimonialsJob: Job? = null

    /**
     * These caches are null until their load first succeeds and are overwritten on each later
     * success; a failed load leaves the previous values in place.
     */
    var listActiveAgentItems: List<UIAgentSingleLineItem>? = null
    var listAgentItems: List<UIAgentItem>? = null
    var agentDetailsCells: List<Item<GroupieViewHolder>>? = null
    var myAgentCells: List<Item<GroupieViewHolder>>? = null
    /**
     * Both the active-agents load and the agents load assign this field, so it holds the response
     * of whichever finished most recently.
     */
    var loadAgentsResponse: LoadAgentsResponse? = null
    var agentDetailsResponseMap: Map<String, Any>? = null
    var agentDetailsResponse: AgentDetailResponse? = null
    var myAgentDetailsResponse: AgentDetailResponse? = null
    var companyResponse: CompanyCellsResponse? = null

    var cd_Agent: String? = null
    var cdOffice: String? = null

    /**
     * A call made while an earlier load is still running is dropped rather than queued, so its
     * request is never sent.
     */
    fun loadActiveAgents(request: LoadAgentsRequest) {
        if (activeAgentsJob?.isActive != true) {
            activeAgentsJob = launchLoadActiveAgentsJob(request)
        }
    }

    /**
     * No Job is tracked here, so every call emits again, even for the same position.
     */
    fun navigateToTab(position: Int) {
        runAsyncWithProgress(_navigateToTabState) {
            position
        }
    }

    fun resetContactPagerTabs() {
        runAsyncWithProgress(_contactPagerResetState) {
            true
        }
    }

    /**
     * Unlike the other loads, a running job is cancelled and replaced, so the latest request
     * supersedes an earlier one; both branches launch a new job and differ only in the cancel.
     */
    fun loadAgents(request: LoadAgentsRequest) {
        loadAgentsJob = if (loadAgentsJob?.isActive == true) {
            loadAgentsJob?.cancel()
            launchLoadAgentsJob(request)
        } else {
            launchLoadAgentsJob(request)
        }
    }

    /**
     * Non-preferred agent details; the preferred agent goes through loadMyAgent and its own
     * LiveData.
     */
    fun loadAgentDetails(request: AgentDetailRequest) {
        if (loadAgentDetailsJob?.isActive != true) {
            loadAgentDetailsJob = launchLoadAgentDetailsJob(request)
        }
    }

    fun loadMyAgent(request: AgentDetailRequest) {
        if (loadMyAgentJob?.isActive != true) {
            loadMyAgentJob = launchMyAgentJob(request)
        }
    }

    fun loadCompanyCells(request: LoadCompanyCellsRequest) {
        if (loadCompanyCellsJob?.isActive != true) {
            loadCompanyCellsJob = launchLoadCompanyCellsJob(request)
        }
    }

    fun loadOffices() {
        if (loadOfficesJob?.isActive != true) {
            loadOfficesJob = launchLoadOfficesJob()
        }
    }

    fun sendMeInfo(request: SendMeInfoRequest) {
        if (sendMeInfoJob?.isActive != true) {
            sendMeInfoJob = launchSendMeInfo(request, _sendMeInfoState)
        }
    }

    /**
     * Because the Job is shared, this call is ignored while any send, including one started by
     * sendMeInfo or sendMeInfoViaMyAgent, is still active.
     */
    fun sendMeInfoViaCompany(request: SendMeInfoRequest) {
        if (sendMeInfoJob?.isActive != true) {
            sendMeInfoJob = launchSendMeInfo(request, _sendMeInfoViaCompanyState)
        }
    }

    /**
     * Same shared-job rule as the other send variants; only the LiveData that receives the outcome
     * differs.
     */
    fun sendMeInfoViaMyAgent(request: SendMeInfoRequest) {
        if (sendMeInfoJob?.isActive != true) {
            sendMeInfoJob = launchSendMeInfo(request, _sendMeInfoViaMyAgentState)
        }
    }

    fun getAgentAboutMeCells(request: GetAgentAboutMeRequest) {
        if (agentAboutMeJob?.isActive != true) {
            agentAboutMeJob = launchAgentAboutJob(request)
        }
    }

    /**
     * Testimonials take the same request type as about-me but run on a separate Job and LiveData,
     * so both can load at once.
     */
    fun getAgentTestimonialsCells(request: GetAgentAboutMeRequest) {
        if (agentTestimonialsJob?.isActive != true) {
            agentTestimonialsJob = launchAgentTestimonialsJob(request)
        }
    }

    /**
     * On success the raw response and the converted items are cached before the items are
     * returned; on error the throwable is thrown so runAsyncWithProgress receives the failure
     * instead of a value.
     */
    private fun launchLoadActiveAgentsJob(request: LoadAgentsRequest) =
        runAsyncWithProgress(_loadActiveAgentsState) {
            when (val result = callLoadActiveAgents.invoke(request)) {
                is Result.Success -> {
                    loadAgentsResponse = result.data
                    listActiveAgentItems =
                        connectUtils.convertLoadActiveAgentsResponseToItems(result.data)
                    // The property is a mutable var, so it is read again with an elvis operator;
                    // the block yields an empty list if it is null at that point.
                    listActiveAgentItems ?: arrayListOf()
                }
                is Result.Error -> throw result.throwable
            }
        }

    private fun launchLoadAgentsJob(request: LoadAgentsRequest) =
        runAsyncWithProgress(_loadAgentsState) {
            when (val result = callLoadAgents.invoke(request)) {
                is Result.Success -> {
                    // Overwrites the response cached by the active-agents load as well.
                    loadAgentsResponse = result.data
                    listAgentItems = connectUtils.convertLoadAgentsResponseToItems(result.data)
                    listAgentItems ?: arrayListOf()
                }
                is Result.Error -> throw result.throwable
            }
        }

    private fun launchMyAgentJob(request: AgentDetailRequest) =
        runAsyncWithProgress(_loadMyAgentState) {
            // The preferred-agent use case returns an AgentDetailResponse directly, so no JSON
            // round trip is needed, unlike the non-preferred path below.
            when (val result = callLoadPreferredAgentDetails.invoke(request)) {
                is Result.Success -> {
                    myAgentDetailsResponse = result.data
                    myAgentCells =
                        connectUtils.convertAgentDetailsResponseToItems(result.data)
                    myAgentCells ?: arrayListOf()
                }
                is Result.Error -> {
                    throw result.throwable
                }
            }
        }

    private fun launchLoadAgentDetailsJob(request: AgentDetailRequest) =
        runAsyncWithProgress(_loadAgentDetailsState) {
            when (val result = callLoadNonPreferredAgentDetails.invoke(request)) {

                is Result.Success -> {
                    // The untyped map is cached before parsing, so it is kept even if the typed
                    // parse below yields null.
                    agentDetailsResponseMap = result.data
                    // The raw map is serialized back to JSON and parsed into the typed response
                    val json = MoshiHelper.MoshiMapToString(result.data as Map<*, *>)
                    val response = MoshiHelper.parseJson<AgentDetailResponse>(json)
                    agentDetailsResponse = response

                    // Copies the agent code from the nested DATA object up to AGENT; if AGENT is
                    // null nothing happens, and if only DATA is null AGENT.cd_Agent is set to
                    // null.
                    agentDetailsResponse?.AGENT?.cd_Agent =
                        agentDetailsResponse?.AGENT?.DATA?.cd_Agent
                    // When parsing yields null, agentDetailsCells is not updated, so the block
                    // returns cells cached by an earlier success, or an empty list if there are
                    // none.
                    if (response != null) {
                        agentDetailsCells =
                            connectUtils.convertAgentDetailsResponseToItems(response)
                    }
                    agentDetailsCells ?: arrayListOf()
                }
                is Result.Error -> {
                    throw result.throwable
                }
            }
        }

    private fun launchLoadCompanyCellsJob(request: LoadCompanyCellsRequest) =
        runAsyncWithProgress(_loadCompanyCellsState) {
            when (val result = callLoadCompanyCells.invoke(request)) {
                is Result.Success -> {
                    companyResponse = result.data
                    // The cast turns the nullable var back into a non-null value for the
                    // converter; it was assigned on the line above.
                    connectUtils.convertCompanyResponseToItems(companyResponse as CompanyCellsResponse)
                }
                is Result.Error    -> {
                    throw result.throwable
                }
            }
        }

    private fun launchLoadOfficesJob() =
        runAsyncWithProgress(_loadOfficesState) {
            // Offices need no request object, and neither the response nor the items are cached,
            // unlike the agent and company loads.
            when (val result = callLoadOffices.invoke()) {
                is Result.Success  -> {
                    connectUtils.convertOfficeResponseToItems(result.data)
                }
                is Result.Error    -> {
                    throw result.throwable
                }
            }
        }

    private fun launchSendMeInfo(
        sendMeInfoRequest: SendMeInfoRequest,
        resultLiveData: MutableLiveData<ApiResultUIModel<SendMeInfoResponse>>
    ) =
        runAsyncWithProgress(resultLiveData) {
            // When logged in, the caller's request object is changed in place so it carries the
            // user's cd_Contact, which becomes null if no user data is found; the same login flag
            // is also passed to the use case.
            if (isLoggedIn) {
                sendMeInfoRequest.cd_Contact = getLoggedInUserData()?.cd_Contact
            }
            when (val result =
                callSendInfoApi.invoke(sendMeInfoRequest, isLoggedIn)) {
                is Result.Success -> {
                    // The response is published unchanged, with no conversion to items.
                    result.data
                }
                is Result.Error    -> {
                    throw result.throwable
                }
            }
        }

    private fun launchAgentAboutJob(request: GetAgentAboutMeRequest) =
        runAsyncWithProgress(_agentAboutMeCellsState) {
            when (val result = callLoadAgentAboutMe.invoke(request)) {
                is Result.Success  -> {
                    // About-me cells go straight to the LiveData and are not cached in a field.
                    connectUtils.convertAgentAboutMeResponseToItems(result.data)
                }
                is Result.Error    -> {
                    throw result.throwable
                }
            }
        }

    private fun launchAgentTestimonialsJob(request: GetAgentAboutMeRequest) =
        runAsyncWithProgress(_agentTestimonialsState) {
            when (val result = callLoadAgentTestimonials.invoke(request)) {
                is Result.Success  -> {
                    // Testimonial responses are converted with the same about-me converter, so
                    // both screens get cells from the same function.
                    connectUtils.convertAgentAboutMeResponseToItems(result.data)
                }
                is Result.Error    -> {
                    throw result.throwable
                }
            }
        }
}
