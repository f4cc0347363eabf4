/*
 * Fetches agent, office, company-cell, listing, about-me and testimonial data for the connect
 * screens. Each method sends its request as a map through apifactory.api, turns the returned map
 * back into JSON with MoshiHelper, and parses that JSON into a typed response with a newly built
 * Moshi adapter. When parsing yields null, it substitutes an empty response object. Most calls run
 * inside internetUtils.safeApiCall, inherited from BaseRepository. The agent-detail and office
 * calls also post a tracking event through leadBoosterUtils when AppDefaults enables it.
 */
package org.vp.android.apps.search.data.repository

import com.squareup.moshi.Moshi
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.model.request.connect.LoadCompanyCellsRequest
import org.vp.android.apps.search.data.model.response.agent_about_me.AgentAboutMeResponse
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.model.response.connect.agent_detail.AgentDetailResponse
import org.vp.android.apps.search.data.model.response.connect.company_cells.CompanyCellsResponse
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.model.response.connect.load_offices.LoadOfficesResponse
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MoshiHelper
import org.vp.android.apps.search.data.utils.Result

class RVPConnectRepository(
    private val apifactory: Apifactory,
    private val leadBoosterUtils: LeadBoosterUtils
) : BaseRepository()  {

    /**
     * Follows the same map-to-JSON-to-model path as loadAgents but calls the loadActiveAgents
     * endpoint. Both methods share LoadAgentsRequest and LoadAgentsResponse.
     */
    suspend fun loadActiveAgents(request: LoadAgentsRequest): Result<LoadAgentsResponse> {
        return internetUtils.safeApiCall {
            val response = apifactory.api.loadActiveAgents(request.toMap())

            val responseString = MoshiHelper.getJSONFromMap(response)
            // The response map is turned back into a string so Moshi can bind it to the typed
            // class. A JSON null here yields null, and the next line replaces it with a default
            // LoadAgentsResponse, so a success result never carries null.
            val mData = Moshi.Builder().build().adapter(LoadAgentsResponse::class.java).fromJson(responseString)

            Result.Success(mData ?: LoadAgentsResponse())
        }
    }

    suspend fun loadAgents(request: LoadAgentsRequest): Result<LoadAgentsResponse> {
        return internetUtils.safeApiCall {
            val response = apifactory.api.loadAgents(request.toMap())

            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(LoadAgentsResponse::class.java).fromJson(responseString)

            Result.Success(mData ?: LoadAgentsResponse())
        }
    }

    suspend fun getPreferredAgentDetails(request: AgentDetailRequest): Result<AgentDetailResponse> {
        return internetUtils.safeApiCall {
            val response = apifactory.api.getPreferredAgentDetail(request.toMap())

            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(AgentDetailResponse::class.java).fromJson(responseString)

            // Tracking runs after parsing so the event can carry the agent code and email. If
            // mData or any nested level is null, the event is still posted, with null for agentID
            // and email.
            if(AppDefaults.getInstance().usesLeadBoosterTracking()) {
                val params = HashMap<String, Any?>()
                params["agentID"] = mData?.AGENT?.DATA?.cd_Agent
                params["email"] =  mData?.AGENT?.DATA?.A_EMAIL
                leadBoosterUtils.postProperty(params, "realestate.viewedAgentProfile")
            }

            Result.Success(mData ?: AgentDetailResponse())
        }
    }

    /**
     * Returns the raw response map rather than the parsed model. The AgentDetailResponse parsed
     * below is used only to fill the tracking parameters, yet the parse runs even when tracking is
     * off.
     */
    suspend fun getNonPreferredAgentDetails(request: AgentDetailRequest): Result<Map<String, Any>> {
        return internetUtils.safeApiCall {
            val response = apifactory.api.getNonPreferredAgentDetail(
                request.toMap()
            )

            val responseString = MoshiHelper.getJSONFromMap(response)

            val mData = Moshi.Builder().build().adapter(AgentDetailResponse::class.java).fromJson(responseString)

            if(AppDefaults.getInstance().usesLeadBoosterTracking()) {
                val params = HashMap<String, Any?>()
                params["agentID"] = mData?.AGENT?.DATA?.cd_Agent
                params["email"] =  mData?.AGENT?.DATA?.A_EMAIL
                leadBoosterUtils.postProperty(params, "realestate.viewedAgentProfile")
            }

            // The result is the untyped map from the API, not mData, so callers read fields by
            // key.
            Result.Success(response)

        }
    }

    suspend fun getOffices(): Result<LoadOfficesResponse> {
        return internetUtils.safeApiCall {
            // Passes an empty mutable map because this endpoint takes no request object.
            val response = apifactory.api.getOffices(mutableMapOf())

            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(LoadOfficesResponse::class.java).fromJson(responseString)

            if(AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // The searchedOffices event is posted with an empty parameter map.
                val param = HashMap<String, Any>()
                leadBoosterUtils.postProperty(param, "realestate.searchedOffices")
            }

            Result.Success(mData ?: LoadOfficesResponse())
        }
    }

    suspend fun getCompanyCells(request: LoadCompanyCellsRequest): Result<CompanyCellsResponse>{
        return internetUtils.safeApiCall {
            // Follows the same sequence as the other methods: request map, API call, JSON string,
            // Moshi parse, then an empty CompanyCellsResponse if the parse gives null.
            val response = apifactory.api.getCompanyCells(request.toMap())

            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(CompanyCellsResponse::class.java).fromJson(responseString)

            Result.Success(mData?:CompanyCellsResponse())        }
    }

    suspend fun getAgentPropertyListing(request: GetPropertyListingRequest)
    : Result<PropertyListingsResponse> {
        // The listing call is wrapped in safeApiCall like the earlier methods, and it falls back
        // to an empty PropertyListingsResponse.
        return internetUtils.safeApiCall {
            val response = apifactory.api.getAgentPropertyListing(
                request.toMap()
            )
            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(PropertyListingsResponse::class.java).fromJson(responseString)
            Result.Success(mData?:PropertyListingsResponse())
        }
    }

    suspend fun getAgentAboutMeCells(request: GetAgentAboutMeRequest)
    : Result<AgentAboutMeResponse> {
            // Unlike the methods above, this call and getAgentTestimonialsCells run outside
            // internetUtils.safeApiCall. Any exception from the API call or from Moshi parsing
            // therefore propagates straight to the caller.
            val response = apifactory.api.getAgentAboutMeCells(
                request.toMap()
            )
            val responseString = MoshiHelper.getJSONFromMap(response)
            val mData = Moshi.Builder().build().adapter(AgentAboutMeResponse::class.java).fromJson(responseString)
            return Result.Success(mData?:AgentAboutMeResponse())
    }

    suspend fun getAgentTestimonialsCells(request: GetAgentAboutMeRequest)
    : Result<AgentAboutMeResponse> {
        // Uses the same request type and AgentAboutMeResponse model as getAgentAboutMeCells and
        // differs only in the endpoint called.
        val response = apifactory.api.getAgentTestimonialsCells(
            request.toMap()
        )
        val responseString = MoshiHelper.getJSONFromMap(response)
        val mData = Moshi.Builder().build().adapter(AgentAboutMeResponse::class.java).fromJson(responseString)
        return Result.Success(mData?:AgentAboutMeResponse())
    }

}
