/*
 * Holds fixed names and resource ids shared across the app: strings sent to analytics as event,
 * screen and item names, drawable ids for photos still loading or missing, and one connection
 * error message. The strings are compile-time constants, so Kotlin callers get the value inlined
 * and Java callers see static final fields; a changed value only reaches a caller once that caller
 * is recompiled.
 */
package org.vp.android.apps.search.common.helpers

import org.vp.android.apps.search.R

/**
 * App-wide constants: analytics event, screen and item names, placeholder images and shared
 * messages.
 */
object Globals {

    // Analytics events (select_content is Firebase's own event name)
    const val _FB_EVENT_SCREEN_LOAD = "screen_load"
    /**
     * Must stay exactly "select_content" to match Firebase's own event; the other names here are
     * the app's own and can be chosen freely.
     */
    const val _FB_EVENT_SELECT_CONTENT = "select_content"
    const val _FB_EVENT_SELECT_AGENT = "select_agent"
    /**
     * The toolbar item names further down begin with this same text.
     */
    const val _FB_TOOLBAR = "toolbar"
    const val _FB_EVENT_MAP_SEARCH_SEARCHTEXT = "map_search_searchtext"

    // Screens, sent as the item of a screen_load event
    const val _FB_SCREEN_AGENTS = "agents"
    /**
     * Tapped item names reuse a screen value as their prefix, so "agents_heart" belongs to the
     * agents list and "agent_phone" to a single agent; listing_detail_ extends "listing", and
     * toolbar_ matches no screen.
     */
    const val _FB_SCREEN_COMPANY = "company"
    const val _FB_SCREEN_AGENT = "agent"
    const val _FB_SCREEN_OFFICES = "offices"
    const val _FB_SCREEN_LOGIN = "login"
    const val _FB_SCREEN_SAVEDSEARCHES = "savedsearches"
    const val _FB_SCREEN_SETTINGS = "settings"
    const val _FB_SCREEN_LISTING = "listing"
    const val _FB_SCREEN_FILTER = "filter"
    const val _FB_SCREEN_SAVESEARCH = "savesearch"
    const val _FB_SCREEN_MAPSEARCH = "mapsearch"

    // Tapped items
    const val _FB_ITEM_AGENT_PHONE = "agent_phone"
    const val _FB_ITEM_AGENT_TXT = "agent_txt"
    const val _FB_ITEM_AGENTS_HEART = "agents_heart"
    const val _FB_ITEM_COMPANY_SEND = "company_send"
    const val _FB_ITEM_OFFICES_CALL = "offices_call"
    const val _FB_ITEM_OFFICES_MAP = "offices_map"
    const val _FB_ITEM_AGENT_ACTIVE_LISTINGS = "agent_active_listings"
    const val _FB_ITEM_AGENT_SOLD_LISTINGS = "agent_sold_listings"
    const val _FB_ITEM_AGENT_ABOUT = "agent_about"
    const val _FB_ITEM_AGENT_TESTIMONIALS = "agent_testimonials"
    const val _FB_ITEM_AGENT_SEND = "agent_send"
    const val _FB_ITEM_AGENT_ADDTOCONTACTS = "agent_addtocontacts"
    const val _FB_ITEM_AGENT_WEBSITE = "agent_website"
    const val _FB_ITEM_AGENT_EMAIL = "agent_email"
    const val _FB_ITEM_AGENT_FACEBOOK = "agent_facebook"
    const val _FB_ITEM_AGENT_TWITTER = "agent_twitter"
    const val _FB_ITEM_AGENT_LINKEDIN = "agent_linkedin"
    const val _FB_ITEM_AGENT_PINTEREST = "agent_pinterest"
    /**
     * The login item names use the same "login" value as the login screen above.
     */
    const val _FB_ITEM_LOGIN_TOGGLE = "login_toggle"
    const val _FB_ITEM_LOGIN_PASSWORD = "login_password"
    const val _FB_ITEM_LOGIN_SIGNIN = "login_signin"
    const val _FB_ITEM_LOGIN_CANCEL = "login_cancel"
    const val _FB_ITEM_LOGIN_SIGNUP = "login_signup"
    const val _FB_ITEM_SAVEDSEARCHES_SEARCH = "savedsearches_search"
    const val _FB_ITEM_SAVEDSEARCHES_DELETE = "savedsearches_delete"
    const val _FB_ITEM_TOOLBAR_CONTACT = "toolbar_contact"
    const val _FB_ITEM_TOOLBAR_SEARCH = "toolbar_search"
    const val _FB_ITEM_TOOLBAR_ACCOUNT = "toolbar_account"
    const val _FB_ITEM_LISTING_DETAIL_FAVORITE = "listing_detail_favorite"
    const val _FB_ITEM_LISTING_DETAIL_SENDINFO = "listing_detail_sendinfo"
    const val _FB_ITEM_LISTING_DETAIL_SHARE = "listing_detail_share"
    const val _FB_ITEM_LISTING_DETAIL_PRICETRACKER = "listing_detail_pricetracker"
    /**
     * filter_clear and the savesearch_ pair follow the same prefix rule as the screens above them.
     */
    const val _FB_ITEM_FILTER_CLEAR = "filter_clear"
    const val _FB_ITEM_SAVESEARCH_CANCEL = "savesearch_cancel"
    const val _FB_ITEM_SAVESEARCH_SAVE = "savesearch_save"
    const val _FB_ITEM_MAPSEARCH_STATS = "mapsearch_stats"
    const val _FB_ITEM_MAPSEARCH_MAP = "mapsearch_map"
    const val _FB_ITEM_MAPSEARCH_LIST = "mapsearch_list"
    const val _FB_ITEM_MAPSEARCH_GALLERY = "mapsearch_gallery"
    const val _FB_ITEM_MAPSEARCH_DRAW = "mapsearch_draw"
    const val _FB_ITEM_MAPSEARCH_ADDRESSBAR = "mapsearch_addressbar"
    const val _FB_ITEM_MAPSEARCH_FILTER = "mapsearch_filter"
    const val _FB_ITEM_MAPSEARCH_SAVE = "mapsearch_save"

    // Images shown while a photo loads and when there is none
    @JvmField val _LOADING_IMAGE = R.drawable.loading
    @JvmField val _NO_PHOTO_IMAGE = R.drawable.nophoto
    @JvmField val _NO_PHOTO_IMAGE_PORTRAIT = R.drawable.nophoto_portrait

    /**
     * Plain text rather than a string resource, so it is shown the same in every locale.
     */
    const val ERROR_UNABLE_TO_CONNECT = "Unable to connect. Please check your internet connection and try again."
}
