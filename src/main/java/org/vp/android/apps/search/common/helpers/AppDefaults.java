/*
 * Holds app-wide configuration as one eagerly created shared instance: a string-keyed map of
 * settings looked up with the public key constants, plus a few scalar values and flags. The
 * setters for the map, the agent API base URL and the test/production display write through to
 * InstanceStateHelper under the "AppDefaults" item key. Their getters fall back to that saved copy
 * when the in-memory value is null or empty, so values can be read after the process restarts.
 * init sets the site and bootstrap version in memory only and resets the three tracking/stats
 * flags. setDebugRelease derives a debug/release flag from the package's signing certificates.
 */
package org.vp.android.apps.search.common.helpers;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Date;
import java.util.HashMap;

import org.vp.android.apps.search.listingsearch.helpers.ContextManager;

/**
 * AppDefaults is a class that stores app wide settings like colors, menus, etc
 */

public class AppDefaults {
    /**
     * Log tag built from the fully qualified class name.
     */
    private final static String _TAG = AppDefaults.class.getName();

    /**
     * Item key that groups every value this class saves or restores through InstanceStateHelper;
     * the sub-keys used are "site", "vpAgentAPIBaseURLString", "testVSProductionDisplay",
     * "bootstrapVersion" and "appDefaults".
     */
    private final static String INSTANCE_ITEM_KEY = "AppDefaults";

    /**
     * Each _TARGET_ value equals its constant name without the _TARGET_ prefix, except
     * _TARGET_VIEW_MORTGAGE_CALCULATOR, whose value is "MORTGAGE_APP", so compare against the
     * constants rather than against strings built from names.
     */
    public final static String _TARGET_CALL_AGENT = "CALL_AGENT";
    public final static String _TARGET_SMS_AGENT = "SMS_AGENT";

    public final static String _TARGET_DIRECTIONS = "DIRECTIONS";
    public final static String _TARGET_INFO_REQUEST = "INFO_REQUEST";
    public final static String _TARGET_INFO_REQUEST_URL = "INFO_REQUEST_URL";
    public final static String _TARGET_SHOWING_REQUEST = "SHOWING_REQUEST";
    public final static String _TARGET_SHOWING_REQUEST_URL = "SHOWING_REQUEST_URL";

    public final static String _TARGET_VIEW_STATISTICS = "VIEW_STATISTICS";
    public final static String _TARGET_STREETVIEW = "STREETVIEW";
    public final static String _TARGET_LIFESTYLE = "LIFESTYLE";

    public final static String _TARGET_SHARE = "SHARE";
    public final static String _TARGET_SHARE_EMAIL = "SHARE_EMAIL";
    public final static String _TARGET_SHARE_FACEBOOK = "SHARE_FACEBOOK";
    public final static String _TARGET_SHARE_TWITTER = "SHARE_TWITTER";
    public final static String _TARGET_SHARE_SMS = "SHARE_SMS";

    public final static String _TARGET_VIEW_VIDEO = "VIEW_VIDEO";

    public final static String _TARGET_AGENTS = "AGENTS";

    public final static String _TARGET_CONTACT = "CONTACT";
    public final static String _TARGET_FAVORITES = "FAVORITES";
    public final static String _TARGET_OFFICES = "OFFICES";

    public final static String _TARGET_FAVORITES_COMPARE = "FAVORITES_COMPARE";
    public final static String _TARGET_FAVORITES_SORT_SUMMARY = "FAVORITES_SORT_SUMMARY";


    public final static String _TARGET_LISTING_SUMMARY_SAVE_SEARCH = "LISTING_SUMMARY_SAVE_SEARCH";
    public final static String _TARGET_LISTING_SUMMARY_SORT_SUMMARY = "LISTING_SUMMARY_SORT_SUMMARY";

    public final static String _TARGET_MAP_SEARCH_SAVE = "MAP_SEARCH_SAVE";
    public final static String _TARGET_MAP_SEARCH = "MAP_SEARCH";
    public final static String _TARGET_MAP_SEARCH_CRITERIA = "MAP_SEARCH_CRITERIA";
    public final static String _TARGET_RECENTLY_VIEWED = "RECENTLY_VIEWED";
    public final static String _TARGET_SAVED_SEARCHES = "SAVED_SEARCHES";
    public final static String _TARGET_CHOOSE_CHART = "CHOOSE_CHART";
    public final static String _TARGET_VIEW_DETAILS = "VIEW_DETAILS";
    public final static String _TARGET_SHOW_ON_MAP = "SHOW_ON_MAP";
    public final static String _TARGET_VIEW_SUMMARY = "VIEW_SUMMARY";
    public final static String _TARGET_VOW = "VOW";
    public final static String _TARGET_BRANDING_WEB = "BRANDING_WEB";
    public final static String _TARGET_BRANDING_PHONE = "BRANDING_PHONE";
    public final static String _TARGET_BRANDING_EMAIL = "BRANDING_EMAIL";
    public final static String _TARGET_BRANDING_VIDEO = "BRANDING_VIDEO";
    public final static String _TARGET_BRANDING_SMS = "BRANDING_SMS";
    public final static String _TARGET_BRANDING_ADDCONTACT = "BRANDING_ADDCONTACT";
    public final static String _TARGET_BRANDING_ADD_TO_AB = "BRANDING_ADD_TO_AB";
    public final static String _MC_APP_URL = "MC_APP_URL";
    public final static String _MC_APP_CHART_URL = "MC_APP_CHART_URL";
    public final static String _MC_BRANDING_TOGGLE = "MC_BRANDING_TOGGLE";
    public final static String _AGENT_BRANDING_HEADER_TITLE = "AGENT_BRANDING_HEADER_TITLE";
    public final static String _AGENT_BRANDING_HEADER = "AGENT_BRANDING_HEADER";
    /**
     * These two constants hold user-facing label text rather than identifiers.
     */
    public final static String _RECOMMEND_AGENT_LABEL = "Recommend This Agent";
    public final static String _BRANDING_ADD_TO_AB_LABEL = "Add Agent To Contacts";
    public final static String _TARGET_RECOMMEND_THIS_AGENT = "RECOMMEND_THIS_AGENT";
    public final static String _TARGET_SEARCH_FOR_LOCATION = "SEARCH_FOR_LOCATION";
    public final static String _TARGET_OPEN_HOUSE_MAP_SEARCH = "OPEN_HOUSE_MAP_SEARCH";
    public final static String _TARGET_RESET_MAP_VIEW = "RESET_MAP_VIEW";
    public final static String _TARGET_MAP_STYLE = "MAP_STYLE";
    public final static String _TARGET_CRITERIA_SEARCH = "CRITERIA_SEARCH";
    public final static String _TARGET_CALL = "CALL";
    public final static String _TARGET_VIEW_MORTGAGE_CALCULATOR = "MORTGAGE_APP";

    // NAV BAR ICON SETTINGS
    public final static String _AD_DEFAULT_ICON_TINT = "DEFAULT_ICON_TINT";
    public final static String _AD_DEFAULT_ICON_TINT_ON = "DEFAULT_ICON_TINT_ON";

    // APP COLOR SETTINGS
    public final static String _AD_DEFAULT_COLOR = "DEFAULT_COLOR";
    public final static String _AD_TOOLBAR_COLOR = "TOOLBAR_COLOR";
    public final static String _AD_NAVBAR_COLOR = "NAVBAR_COLOR";

    // SEARCH & API SETTINGS
    public final static String _AD_SITE = "SITE";
    public final static String _AD_MAX_RESULTS = "MAX_RESULTS";
    public final static String _AD_APP_REFERER_HEADER = "APP_REFERER_HEADER";
    public final static String _AD_SEARCH_URL = "SEARCH_URL";
    public final static String _AD_POI_URL = "POI_URL";
    public final static String _AD_LOG_URL = "LOG_URL";
    public final static String _AD_STREET_VIEW_URL = "STREET_VIEW_URL";

    // DEFAULT SEARCH LOCALE SETTINGS
    public final static String _AD_MAXY = "MAXY";
    public final static String _AD_MINY = "MINY";
    public final static String _AD_MAXX = "MAXX";
    public final static String _AD_MINX = "MINX";

    // AD_* REFERS TO APP DEFAULT
    public final static String _AD_DEFAULT_PHONE = "DEFAULT_PHONE";
    public final static String _AD_DEFAULT_EMAIL = "DEFAULT_EMAIL";
    public final static String _AD_DEFAULT_LISTING_EMAIL_URL = "DEFAULT_LISTING_EMAIL_URL";
    public final static String _AD_NEW_ACCOUNT_TEXT = "NEW_ACCOUNT_TEXT";
    public final static String _AD_EXISTING_ACCOUNT_TEXT = "EXISTING_ACCOUNT_TEXT";
    public final static String _AD_VOW_TEXT = "VOW_TEXT";

    // MAP PROPERTY COUNT COLORS
    public final static String _AD_MAP_PROPCOUNT_BGCOLOR = "MAP_PROPCOUNT_BGCOLOR";
    public final static String _AD_MAP_PROPCOUNT_TEXTCOLOR = "MAP_PROPCOUNT_TEXTCOLOR";


    // ACTION MENUS
    public final static String _AD_MAIN_MENU_TARGETS = "MAIN_MENU_TARGETS";
    public final static String _AD_MAIN_MENU = "MAIN_MENU";
    public final static String _AD_FAVORITES_ACTION_MENU = "FAVORITES_ACTION_MENU";
    public final static String _AD_FAVORITES_ACTION_MENU_TARGETS = "FAVORITES_ACTION_MENU_TARGETS";
    public final static String _AD_LISTING_SUMMARY_ACTION_MENU = "LISTING_SUMMARY_ACTION_MENU";
    public final static String _AD_LISTING_SUMMARY_ACTION_MENU_TARGETS = "LISTING_SUMMARY_ACTION_MENU_TARGETS";
    public final static String _AD_FAVORITES_CHARTS_ACTION_MENU = "FAVORITES_CHARTS_ACTION_MENU";
    public final static String _AD_FAVORITES_CHARTS_ACTION_MENU_TARGETS = "FAVORITES_CHARTS_ACTION_MENU_TARGETS";
    public final static String _AD_SHARE_OPTIONS_MENU = "SHARE_OPTIONS_MENU";
    public final static String _AD_SHARE_ROOT_DOMAIN = "AD_SHARE_ROOT_DOMAIN";
    public final static String _AD_SHARE_OPTIONS_MENU_TARGETS = "SHARE_OPTIONS_MENU_TARGETS";
    public final static String _AD_LISTING_DETAIL_ACTION_MENU = "LISTING_DETAIL_ACTION_MENU";
    public final static String _AD_LISTING_DETAIL_ACTION_MENU_TARGETS = "LISTING_DETAIL_ACTION_MENU_TARGETS";
    public final static String _AD_RECENTLY_VIEWED_ACTION_MENU = "RECENTLY_VIEWED_ACTION_MENU";
    public final static String _AD_RECENTLY_VIEWED_ACTION_MENU_TARGETS = "RECENTLY_VIEWED_ACTION_MENU_TARGETS";
    public final static String _AD_MAP_SEARCH_ACTION_MENU = "MAP_SEARCH_ACTION_MENU";
    public final static String _AD_MAP_SEARCH_ACTION_MENU_TARGETS = "MAP_SEARCH_ACTION_MENU_TARGETS";
    public final static String _AD_MAP_VIEW_ACTION_MENU = "MAP_VIEW_ACTION_MENU";
    public final static String _AD_MAP_VIEW_ACTION_MENU_TARGETS = "MAP_VIEW_ACTION_MENU_TARGETS";
    public final static String _AD_OFFICE_ACTION_MENU = "OFFICE_ACTION_MENU";
    public final static String _AD_OFFICE_ACTION_MENU_TARGETS = "OFFICE_ACTION_MENU_TARGETS";
    public final static String _AD_MORTGAGE_CALCULATOR_ACTION_MENU = "MORTGAGE_CALCULATOR_ACTION_MENU";
    public final static String _AD_MORTGAGE_CALCULATOR_ACTION_MENU_TARGETS = "MORTGAGE_CALCULATOR_ACTION_MENU_TARGETS";
    // Google Analytics Tracking Code
    public final static String _AD_GA_ACCOUNT = "GA_ACCOUNT";
    public final static String _AD_GA_DISPATCH_PERIOD = "GA_DISPATCH_PERIOD";
    public final static String _AD_HIDE_SOLD_STATS = "HIDE_SOLD_STATS";
    /**
     * This key lacks the _AD_ prefix, and nothing in this class links it to the hideDOMStats
     * field.
     */
    public final static String _HIDE_DOM_STATS = "HIDE_DOM_STATS";
    public final static String _AD_WEB_REGISTRATION_SUCCESS_URL = "WEB_REGISTRATION_SUCCESS_URL";
    public final static String _AD_WEB_REGISTRATION_URL = "WEB_REGISTRATION_URL";
    public final static String _AD_PASS_PRES_AGENT = "PASS_PRES_AGENT";
    public final static String _AD_TOOLBARHEIGHT = "TOOLBARHEIGHT";
    public final static String _AD_REQUEST_INFO_CC = "REQUEST_INFO_CC";
    public final static String _AD_REQUEST_INFO_BCC = "REQUEST_INFO_BCC";
    public final static String _AD_SHOWING_REQUEST_CC = "SHOWING_REQUEST_CC";
    public final static String _AD_SHOWING_REQUEST_BCC = "SHOWING_REQUEST_BCC";
    public final static String _AD_HIDES_AGENTS = "HIDES_AGENTS";
    public final static String _AD_SMS_SHOWING_REQUEST = "SMS_SHOWING_REQUEST";
    public final static String _AD_TWITTER_BODY = "TWITTER_BODY";
    public final static String _AD_SMS_INFO_REQUEST = "SMS_INFO_REQUEST";
    public final static String _AD_SMS_BODY = "SMS_BODY";
    public final static String _AD_FACEBOOK_BODY = "FACEBOOK_BODY";
    public final static String _AD_HIDES_AGENTS_ASSIGNED = "HIDES_AGENTS_ASSIGNED";

    public final static String _AD_PREFERRED_AGENT_INSTRUCTIONS = "PREFERRED_AGENT_INSTRUCTIONS";

    /**
     * In-memory cache. An empty string counts as unset, so the getter then reads the saved copy
     * instead.
     */
    private String testVSProductionDisplay;

    /**
     * Same caching rule as testVSProductionDisplay: null or empty means the getter restores the
     * saved value.
     */
    private String vpAgentAPIBaseURLString;

    /**
     * Hash code of the debug signing certificate, used to detect debug builds.
     */
    private final static int DEBUG_SIGNATURE_HASH = 230912096;
    private boolean isDebugRelease; // decides whether app using debug / release builds

    /**
     * Null until setAppDefaults runs or getAppValue restores the saved map.
     */
    private HashMap<String, Object> appDefaults;
    /**
     * Set only by init and never saved by this class, so getSite's fallback reads a "site" entry
     * that no method here writes.
     */
    private String site;

    /**
     * Like site, set only by init and not saved here.
     */
    private String bootstrapVersion;
    /**
     * These three flags live only in memory. They start false in a new process and are reset to
     * false by init.
     */
    private boolean hideDOMStats;
    private boolean usesAppsFlyerTracking;
    private boolean usesLeadBoosterTracking;

    /**
     * The private constructor keeps ourInstance the only instance.
     */
    private AppDefaults() {
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy creation.
     */
    private static AppDefaults ourInstance = new AppDefaults();

    public static AppDefaults getInstance() {
        return ourInstance;
    }

    /**
     * Nothing restored here is cached in the field, so while site is unset every call reads saved
     * state again.
     */
    public String getSite() {
        if (site != null && site.length() > 0) {
            return site;
        } else {
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                    "site");
        }
    }

    /**
     * Returns the in-memory value when non-empty; otherwise it reads the value
     * setVpAgentAPIBaseURLString saved, without caching it back into the field.
     */
    public String getVpAgentAPIBaseURLString() {
        if (vpAgentAPIBaseURLString != null && vpAgentAPIBaseURLString.length() > 0) {
            return vpAgentAPIBaseURLString;
        } else {
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                    "vpAgentAPIBaseURLString");
        }
    }

    /**
     * The test vs production display.
     *
     * @return the test vs production display, restored from saved state if not set in memory
     */
    public String getTestVSProductionDisplay() {
        if (testVSProductionDisplay != null && testVSProductionDisplay.length() > 0) {
            return testVSProductionDisplay;
        } else {
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                    "testVSProductionDisplay");
        }
    }

    /**
     * Resets hideDOMStats and both tracking flags to false. Calling init after
     * setUsesAppsFlyerTracking(true), for example, turns that flag back off, so init must run
     * before the flag setters.
     */
    public void init(String site, String bootstrapVersion) {
        this.site = site;
        this.bootstrapVersion = bootstrapVersion;
        this.hideDOMStats = false;
        this.usesAppsFlyerTracking = false;
        this.usesLeadBoosterTracking = false;
    }

    /**
     * Updates memory and saved state together, passing the farthest representable date as the
     * expiry.
     */
    public void setVpAgentAPIBaseURLString(String vpAgentAPIBaseURLString) {
        this.vpAgentAPIBaseURLString = vpAgentAPIBaseURLString;
        InstanceStateHelper.saveString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                "vpAgentAPIBaseURLString", this.vpAgentAPIBaseURLString,
                new Date(Long.MAX_VALUE));
    }

    /**
     * Sets and saves the test vs production display
     *
     * @param testVSProductionDisplay the test vs production display
     */
    public void setTestVSProductionDisplay( String testVSProductionDisplay ) {
        this.testVSProductionDisplay = testVSProductionDisplay;
        InstanceStateHelper.saveString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                "testVSProductionDisplay", this.testVSProductionDisplay,
                new Date(Long.MAX_VALUE));
    }

    /**
     * Same fallback as getSite: a null or empty in-memory value makes each call read the saved
     * "bootstrapVersion" entry.
     */
    public String getBootstrapVersion() {
        if (bootstrapVersion != null && bootstrapVersion.length() > 0) {
            return bootstrapVersion;
        } else {
            return InstanceStateHelper.restoreString(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                    "bootstrapVersion");
        }
    }

    /**
     * Returns the live map, not a copy. Changes made through it alter this state but are not saved
     * unless setAppDefaults is called again.
     */
    public HashMap<String, Object> getAppDefaults() {
        return appDefaults;
    }


    /**
     * Checks only the in-memory map. After a restart it can return false even though getAppValue
     * would restore a saved map.
     */
    public boolean hasAppDefaults() {
        return (appDefaults != null && appDefaults.size() > 0);
    }

    /**
     * The same map object is kept in memory and handed to saveHashMap, so both copies start out
     * identical.
     */
    public void setAppDefaults(HashMap<String, Object> appDefaults) {

        this.appDefaults = appDefaults;

        InstanceStateHelper.saveHashMap(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                "appDefaults", appDefaults,
                new Date(Long.MAX_VALUE));
    }

    /**
     * Memory only; not saved, so the value is lost with the process.
     */
    public void setHideDOMStats(boolean shouldHideStats) {
        this.hideDOMStats = shouldHideStats;
    }

    public boolean hideDomStats() {
        return hideDOMStats;
    }

    public void setUsesAppsFlyerTracking(boolean useAppFlyerTracking) {
        this.usesAppsFlyerTracking = useAppFlyerTracking;
    }

    public boolean usesAppsFlyerTracking() {
        return usesAppsFlyerTracking;
    }


    public void setUsesLeadBoosterTracking(boolean useLeadBoosterTracking) {
        this.usesLeadBoosterTracking = useLeadBoosterTracking;
    }

    public boolean usesLeadBoosterTracking() {
        return usesLeadBoosterTracking;
    }

    /**
     * Restores the saved map into the field when the in-memory one is null or empty, so the
     * restore happens at most until a non-empty map is loaded. A missing key or a null value
     * yields "" instead of null; for example, getAppValue("MAXY") on a map without that key
     * returns "".
     */
    public Object getAppValue(String appValueKey) {
        if (appDefaults == null || appDefaults.size() <= 0) {
            appDefaults = InstanceStateHelper.restoreHashMap(ContextManager.getContext(), INSTANCE_ITEM_KEY,
                    "appDefaults");
        }

        if (appDefaults.get(appValueKey) != null) {
            return appDefaults.get(appValueKey);
        }

        return "";
    }

    /**
     * Conversion goes through StringHelper.strSafe. A ClassCastException is logged with the
     * value's runtime type and turned into "", the same result a missing key gives through
     * getAppValue.
     */
    public String getAppValueAsString(String appValueKey) {
        Object appValue = getAppValue(appValueKey);
        try {
            String strValue = StringHelper.strSafe(appValue);
            return strValue;
        } catch (ClassCastException cce) {
            VPLog.w(_TAG, "Could not cast app value with type " + appValue.getClass().getName() + " to string: " + cce.toString());
            return "";
        }
    }


    /**
     * Builds the southwest corner from (MINY, MINX) and the northeast corner from (MAXY, MAXX).
     * For example, MINY 25.0, MAXY 27.0, MINX -81.0 and MAXX -80.0 give southwest (25, -81) and
     * northeast (27, -80). The min latitude must not exceed the max, or LatLngBounds rejects the
     * corners.
     */
    public LatLngBounds getDefaultBounds() {
        float maxY = StringHelper.floatValue(this.getAppValue(_AD_MAXY));
        float minY = StringHelper.floatValue(this.getAppValue(_AD_MINY));
        float maxX = StringHelper.floatValue(this.getAppValue(_AD_MAXX));
        float minX = StringHelper.floatValue(this.getAppValue(_AD_MINX));

        LatLngBounds defaultBounds = new LatLngBounds(new LatLng(minY, minX), new LatLng(maxY, maxX));
        return defaultBounds;

    }


    /**
     * Requests the package's signatures with GET_SIGNATURES and compares each one's hashCode with
     * DEBUG_SIGNATURE_HASH, logging every hash it sees. The first match sets the flag and returns
     * early.
     */
    public void setDebugRelease(Application application) {
        VPLog.d(_TAG, "--- Start setDebugRelease ---");
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // The null check sits in the loop condition, so a missing signature array skips the
            // loop and falls through to the release result.
            for (int i = 0; signatures != null && i < signatures.length; ++i) {
                VPLog.d(_TAG, "Signiture:" + signatures[i].hashCode());
                if (signatures[i].hashCode() == DEBUG_SIGNATURE_HASH) {
                    isDebugRelease = true;
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            VPLog.e(_TAG, "Package name not found: " + e.toString());
        }

        // Reached when no signature matches (or none is reported) or the package lookup fails, so a failed lookup is
        // treated as a release build. Each call recomputes the flag.
        isDebugRelease = false;
    }


    /**
     * Reports the value computed by the last setDebugRelease call; it is false until that method
     * has run.
     */
    public boolean getIsDebugRelease() {
        return isDebugRelease;
    }

    public void handleUniversalLink(Context context, Uri uri) {
    }
}
