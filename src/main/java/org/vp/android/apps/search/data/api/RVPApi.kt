/*
 * Declares the main API endpoints for Retrofit, resolved against the base URL set in Apifactory.
 * All but one are suspend functions that return the JSON body decoded into an untyped Map, so
 * callers pick fields by key. Parameters travel either in the query string through @QueryMap, even
 * on POST, or in a form-encoded body through @FieldMap, with each value sent as its toString()
 * text. @JvmSuppressWildcards makes each parameter's Java type Map<String, Object> rather than a
 * wildcard type.
 */
package org.vp.android.apps.search.data.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RVPApi {

    /**
     * Login fields go in the query string of a POST that has an empty body.
     */
    @POST("account/authenticateExistingAccount")
    suspend fun login(@QueryMap requestMap: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("account/resendPassword")
    suspend fun resetPassword(@QueryMap queryMap: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("account/updatePassword")
    suspend fun changePassword(@QueryMap changePasswordParam: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("account/updatePasswordWithToken")
    suspend fun changePasswordWithToken(@QueryMap changePasswordParam: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("account/validateEncryptedAccount")
    suspend fun loginWithEncryptedPass(@QueryMap loginParam: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("account/createNewAccount")
    suspend fun signUp(@QueryMap signUpParam: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * Takes no parameters, so the request carries only the headers that Apifactory adds.
     */
    @POST("account/removeNotificationToken")
    suspend fun removeNotificationToken(): Map<String, Any>

    @FormUrlEncoded
    @POST("search/search")
    suspend fun search(
        @FieldMap request: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    /**
     * Form-encoded like search, so the map items go in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("search/getPOICellsFromMapItems")
    suspend fun getPOICellsFromMapItems(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    /**
     * loadAgents and loadActiveAgents take the same kind of query map and differ only by path.
     */
    @GET("connect/loadAgents")
    suspend fun loadAgents(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @GET("connect/loadActiveAgents")
    suspend fun loadActiveAgents(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    /**
     * Sends no parameters of its own, only the headers that every request carries.
     */
    @POST("contact/contactLists")
    suspend fun getContactList(): Map<String, Any>

    @POST("savedSearch/loadSearch")
    suspend fun loadSavedSearch(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @FormUrlEncoded
    @POST("search/getDetail")
    suspend fun getDetail(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("contact/saveContactV2")
    suspend fun saveContactV2(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * Plain String values need no wildcard suppression, since String is final.
     */
    @POST("list/list")
    suspend fun getFiltersCriteriaList(@QueryMap param: Map<String, String>): Map<String, Any>

    @FormUrlEncoded
    @POST("list/keywords")
    suspend fun getKeywordsList(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("account/getVOWLoginCells")
    suspend fun getLoginCells(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @FormUrlEncoded
    @POST("savedSearch/deleteSearch")
    suspend fun deleteSearch(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @FormUrlEncoded
    @POST("savedSearch/save")
    suspend fun saveSearch(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("savedSearch/getCountsForSavedSearch")
    suspend fun getCountsForSavedSearch(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @FormUrlEncoded
    @POST("contact/refreshContactSimpleRiver")
    suspend fun getAccountCells(
        @FieldMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    /**
     * Both cell endpoints send an empty POST and rely only on the interceptor's headers.
     */
    @POST("contact/addPhoneCell")
    suspend fun addPhoneCell(): Map<String, Any>

    @POST("contact/addAddressCell")
    suspend fun addAddressCell(): Map<String, Any>

    @FormUrlEncoded
    @POST("contact/deleteAddress")
    suspend fun deleteAddress(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * Cell definitions are sent in the query string, so large values make the URL longer.
     */
    @POST("savedSearch/saveSearchCellDefinitions")
    suspend fun saveSearchCellsDefinitions(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("contact/savedSearchCells")
    suspend fun saveSearchCells(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("contact/priceTrackerCells")
    suspend fun priceTrackerCells(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * Add and remove take the same kind of query map and differ only by path.
     */
    @POST("favorites/addFavorite")
    suspend fun addFavourite(
        @QueryMap addFavourite: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("favorites/removeFavorite")
    suspend fun removeFavourite(
        @QueryMap addFavourite: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @FormUrlEncoded
    @POST("contact/favoritesCells")
    suspend fun favouriteCells(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * The three notification fetches differ only by path, and each sends its map as query
     * parameters.
     */
    @POST("contact/fetchActiveNotifications")
    suspend fun getActiveNotifications(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("contact/fetchFavoriteNotifications")
    suspend fun getFavoriteNotifications(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("contact/fetchNotification")
    suspend fun getSavedSearchNotificationsListing(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("contact/contactDetailWithCellDefinition")
    suspend fun contactDetailWithCellDefinition(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("search/setPriceTracker")
    suspend fun setPriceTracker(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    /**
     * Agent listings go in a form body, while the other agent calls below put their map in the
     * query string.
     */
    @FormUrlEncoded
    @POST("connect/agentListingsCells")
    suspend fun getAgentPropertyListing(@FieldMap param: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @POST("connect/fetchAgentTestimonialsCells")
    suspend fun getAgentTestimonialsCells(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("connect/fetchCompanyCells")
    suspend fun getCompanyCells(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("connect/fetchAgentAboutMeCells")
    suspend fun getAgentAboutMeCells(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("savedSearch/changesSinceDaysBack")
    suspend fun getChangesSinceDaysBack(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("connect/loadOffices")
    suspend fun getOffices(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("connect/fetchPreferredAgentDetail")
    suspend fun getPreferredAgentDetail(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    @POST("connect/fetchNonPreferredAgentDetail")
    suspend fun getNonPreferredAgentDetail(
        @QueryMap param: Map<String, @JvmSuppressWildcards Any>
    ): Map<String, Any>

    /**
     * Takes no parameters, so the request is sent with headers only.
     */
    @POST("account/getPasswordChangeCells")
    suspend fun getPasswordCells(): Map<String, Any>

    /**
     * The logged-in and not-logged-in web leads take the same form-encoded map and differ only by
     * path.
     */
    @FormUrlEncoded
    @POST("connect/loggedInWebLead")
    suspend fun sendMeInfoLoggedIn(
        @FieldMap sendMeInfoRequest: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>

    @FormUrlEncoded
    @POST("connect/notLoggedInWebLead")
    suspend fun sendMeInfo(
        @FieldMap sendMeInfoRequest: Map<String, @JvmSuppressWildcards Any>): Map<String, Any>
}
