/*
 * Holds app-wide search state in one eagerly created singleton: the sort field and direction,
 * site, client and agent identifiers, the latest device coordinates, recently viewed listings and
 * cached directions JSON. String settings are kept in fields and mirrored into InstanceStateHelper
 * under INSTANCE_STATE_KEY with a per-field item key. Several getters fall back to that stored
 * copy when their field is null or empty. Each stored read or write gets its context from
 * ContextManager.getContext(), so that context must be available before those setters or fallbacks
 * run. Coordinates, the directions cache, the recently viewed list and the prompt flag live only
 * in memory.
 */
package org.vp.android.apps.search.common.helpers;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.vp.android.apps.search.listingsearch.helpers.ContextManager;

public class DataManager {

    public static final String INSTANCE_STATE_KEY = "DataManager";
    private static final String _TAG = DataManager.class.getName();
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static DataManager ourInstance = new DataManager();
    public static final String _LAST_KNOWN_LAT = "LAST_KNOWN_LAT";
    public static final String _LAST_KNOWN_LON = "LAST_KNOWN_LON";
    /**
     * Default sort key: getSort returns it until setSort replaces it, and reads storage only after
     * the field is set to an empty string or null.
     */
    private String sort = "L_LISTING_PRICE";
    private String incomingSearch;
    /**
     * Maps a location string to the directions JSON stored for it; nothing in this class removes
     * entries, so they stay until the process ends.
     */
    private HashMap<String, String> googleDirectionCache = new HashMap<>();
    private Double lastKnownLatitude;
    private Double lastKnownLongitude;
    private String ascDesc;
    private ArrayList<HashMap<String, Object>> recentlyViewed;
    private boolean isNotificationPromptVisible;
    private String site;
    private String client_id;
    private String cd_SearchNotificationID;
    private String clientAgent;
    private String clientAgentImage;

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {

    }

    public String getGoogleDirectionsForLocation(String location){

        // A location that was never stored gives a null lookup, which goes through
        // StringHelper.strSafe before it is returned.
        return (StringHelper.strSafe(googleDirectionCache.get(location)));
    }

    public void setGoogleDirectionsForLocation(String key, String json){

        googleDirectionCache.put(key, json);
    }

    /**
     * The location must be non-null; both coordinates come from the same fix, so latitude and
     * longitude stay paired.
     */
    public void setLastKnownLocation(Location location) {

        lastKnownLatitude = location.getLatitude();
        lastKnownLongitude = location.getLongitude();
    }

    /**
     * Exactly 0.0 counts as unknown: after a fix at (0.0, 12.5) this returns null while
     * getLastKnownLongitude returns 12.5.
     */
    public Double getLastKnownLatitude() {

        // Get latitude, or null when unknown or zero
        if (lastKnownLatitude != null && lastKnownLatitude != 0.0 )
            return lastKnownLatitude;
        else {
            return null;
        }
    }

    public Double getLastKnownLongitude() {

        // Get longitude, or null when unknown or zero
        if (lastKnownLongitude != null && lastKnownLongitude != 0.0)
            return lastKnownLongitude;
        else {
            return null;
        }
    }

    public String getAscDesc() {

        // Get ascending or descending order or value from Last known state
        if (ascDesc != null && ascDesc.length() > 0)
            return ascDesc;
        else
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_STATE_KEY, "ascDesc");
    }

    /**
     * A null argument clears only the field and leaves the saved value, so getAscDesc then returns
     * the direction saved earlier.
     */
    public void setAscDesc(String ascDesc) {

        this.ascDesc = ascDesc;
        if(this.ascDesc != null)
        InstanceStateHelper.saveString(ContextManager.getContext(), INSTANCE_STATE_KEY, "ascDesc", this.ascDesc, new Date(Long.MAX_VALUE));
    }

    public String getSort() {

        // Get the sorting key or value from Last known state
        if (sort != null && sort.length() > 0)
            return sort;
        else
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_STATE_KEY, "sort");
    }

    /**
     * Same rule as setAscDesc: after setSort(null), getSort returns the last saved key rather than
     * the default.
     */
    public void setSort(String sort) {

        this.sort = sort;
        if(this.sort != null)
        InstanceStateHelper.saveString(ContextManager.getContext(), INSTANCE_STATE_KEY, "sort", this.sort, new Date(Long.MAX_VALUE));
    }

    /**
     * The field is never assigned in this class, so the value comes from storage under the item
     * key site.
     */
    public String getSite() {

        // Get the site code or value from Last known state
        if (site != null && site.length() > 0)
            return site;
        else
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_STATE_KEY, "site");
    }

    /**
     * Collects the L_CD_MLS value of each recently viewed map in list order, keeping duplicates; a
     * null list gives an empty result and a warning log, never null.
     */
    public ArrayList<String> getRecentlyViewedSet() {

        VPLog.d(_TAG, "--- Start getRecentlyViewSet ---");
        int i;
        ArrayList<String> recentlyViewedSet = new ArrayList<>();

        if (recentlyViewed != null) {
            for (i = 0; i < recentlyViewed.size(); i++)
                recentlyViewedSet.add(HashMapHelper.getString(recentlyViewed.get(i), "L_CD_MLS"));
        } else
            VPLog.w(_TAG, "recentlyViewed is null");
        return recentlyViewedSet;
    }

    public boolean isNotificationPromptVisible() {
        return isNotificationPromptVisible;
    }

    public void setNotificationPromptVisible(boolean isNotificationPromptVisible) {
        this.isNotificationPromptVisible = isNotificationPromptVisible;
    }

    public String getIncomingSearch() {
        return incomingSearch;
    }

    /**
     * Saved when non-null, but getIncomingSearch reads only the field and never consults storage.
     */
    public void setIncomingSearch(String incomingSearch) {
        this.incomingSearch = incomingSearch;
        if(this.incomingSearch != null)
            InstanceStateHelper.saveString(ContextManager.getContext(), INSTANCE_STATE_KEY, "incomingSearch", this.incomingSearch, new Date(Long.MAX_VALUE));
    }

    /**
     * Unlike the plain setters, null removes the stored entry, and non-null values are written
     * through saveUniqueString.
     */
    public void setClientId(String clientId) {

        client_id = clientId;
        if (client_id != null)
            InstanceStateHelper.saveUniqueString(ContextManager.getContext(), INSTANCE_STATE_KEY, "client_id", client_id, new Date(Long.MAX_VALUE));
        else
            InstanceStateHelper.deleteWithInstanceStateKeyAndItemKey(ContextManager.getContext(), INSTANCE_STATE_KEY, "client_id");
    }

    public void setClientAgent(String _clientAgent) {

        clientAgent = _clientAgent;
        if (clientAgent == null)
            InstanceStateHelper.deleteWithInstanceStateKeyAndItemKey(ContextManager.getContext(), INSTANCE_STATE_KEY, "clientAgent");
        else
            InstanceStateHelper.saveUniqueString(ContextManager.getContext(), INSTANCE_STATE_KEY, "clientAgent", clientAgent, new Date(Long.MAX_VALUE));
    }
    /**
     * Reads only the field and returns null for both null and empty strings, even when
     * setClientAgent saved a value earlier.
     */
    public String getClientAgent() {

        if (clientAgent != null && clientAgent.length() > 0)
            return clientAgent;
        else
            return null;
    }
    public String getClientAgentImage() {

        if (clientAgentImage != null && clientAgentImage.length() > 0)
            return clientAgentImage;
        else
            return null;
    }
    /**
     * A miss fills the field from storage, so later calls skip the lookup; if the restored value
     * is null or empty, the next call looks again.
     */
    public String getClientId() {

        if (client_id != null && client_id.length() > 0)
            return client_id;
        else {
            client_id = InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_STATE_KEY, "client_id");
            return client_id;
        }
    }

    /**
     * A null argument clears only the field, so getSearchNotificationId then returns the stored
     * ID.
     */
    public void setSearchNotificationID(String searchNotificationId) {

        cd_SearchNotificationID = searchNotificationId;
        if (cd_SearchNotificationID != null)
            InstanceStateHelper.saveUniqueString(ContextManager.getContext(), INSTANCE_STATE_KEY, "cd_SearchNotificationID", cd_SearchNotificationID, new Date(Long.MAX_VALUE));
    }

    public void setClientAgentImage(String imageURL) {
        VPLog.d(_TAG, "--- Start setClientAgentImage ---");

        clientAgentImage = imageURL;
        if (clientAgentImage == null)
            InstanceStateHelper.deleteWithInstanceStateKeyAndItemKey(ContextManager.getContext(), INSTANCE_STATE_KEY, "clientAgentImage");
        else
            InstanceStateHelper.saveUniqueString(ContextManager.getContext(), INSTANCE_STATE_KEY, "clientAgentImage", clientAgentImage, new Date(Long.MAX_VALUE));
    }

    public ArrayList<HashMap<String, Object>> getRecentlyViewed() {
        return recentlyViewed;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up in
     * getRecentlyViewed and getRecentlyViewedSet.
     */
    public void setRecentlyViewed(ArrayList<HashMap<String, Object>> recentlyViewed) {
        this.recentlyViewed = recentlyViewed;
    }

    public String getSearchNotificationId() {

        if (cd_SearchNotificationID != null && cd_SearchNotificationID.length() > 0)
            return cd_SearchNotificationID;
        else
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_STATE_KEY, "cd_SearchNotificationID");
    }
}
