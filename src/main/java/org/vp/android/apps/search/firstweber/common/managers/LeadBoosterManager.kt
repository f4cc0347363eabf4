/*
 * Wraps one shared tracking client behind an eagerly created singleton and forwards page, account
 * and custom events to it. init must be called first, since it builds the client with its key and
 * loads the real-estate package. Until then every method checks the nullable client and silently
 * does nothing, while getAPIKey returns an empty string. Each forwarding method first logs its map
 * as JSON at verbose level.
 */
package org.vp.android.apps.search.firstweber.common.managers

import android.content.Context
import android.util.Log
import com.brytecore.Brytescore
import org.vp.android.apps.search.data.utils.MoshiHelper

class LeadBoosterManager private constructor() {

    companion object {
        private val _TAG = LeadBoosterManager::class.java.name

        /**
         * Created when the companion is first touched, and the private constructor keeps this the
         * only instance.
         */
        val instance = LeadBoosterManager()
    }

    private val TAG = LeadBoosterManager::class.java.simpleName

    private var brytescore: Brytescore? = null

    /**
     * Calling this again replaces the client with a new one.
     */
    fun init(ctx: Context)
    {
        this.brytescore = Brytescore(ctx, "YOUR_BRYTESCORE_API_KEY")
        if( this.brytescore != null )
            this.brytescore!!.load("realestate")
    }

    fun setDebug(isDebug: Boolean)
    {
        if(isDebug) {
            if(this.brytescore != null)
                this.brytescore!!.devMode(false)
            if(this.brytescore != null)
                this.brytescore!!.debugMode(false)
        } else {
            if(this.brytescore != null)
                this.brytescore!!.devMode(false)
            if(this.brytescore != null)
                this.brytescore!!.debugMode(false)
        }
    }

    /**
     * Returns an empty string when init has not run or the client has no key.
     */
    fun getAPIKey(): String {
        return if( this.brytescore != null && this.brytescore!!.apiKey != null ) {
            this.brytescore!!.apiKey
        } else ""
    }

    /*
        Page Session
     */

    fun pageView(pageViewData: HashMap<String, Any>) {
        // The JSON string is built on every call, even when the client is null and nothing is
        // sent.
        Log.v(TAG, "postProperty() ${MoshiHelper.toJSONString(pageViewData)}")

        if(this.brytescore != null) {
            this.brytescore!!.pageView(pageViewData)
        }
    }

    fun killSession() {
        if(this.brytescore != null) {
            this.brytescore!!.killSession()
        }
    }

    /*
        User Registration
     */
    fun registered(data: HashMap<String, Any>) {
        Log.v(TAG, "postProperty() ${MoshiHelper.toJSONString(data)}")

        if(this.brytescore != null) {
            this.brytescore!!.registeredAccount(data)
        }
    }

    /*
        User Authenticated
     */
    fun authenticated(data: HashMap<String, Any>) {
        Log.v(TAG, "postProperty() ${MoshiHelper.toJSONString(data)}")

        if(this.brytescore != null) {
            this.brytescore!!.authenticated(data)
        }
    }

    /*
        Updated User Data
     */
    fun updatedUser(data: HashMap<String, Any>) {
        Log.v(TAG, "postProperty() ${MoshiHelper.toJSONString(data)}")

        if(this.brytescore != null) {
            this.brytescore!!.updatedUserInfo(data)
        }
    }

    /*
        Custom events
     */
    fun postProperty(event: String?, data: HashMap<String, Any>)
    {
        // The event name is passed through as is, so a null name reaches the client unchanged.
        Log.v(TAG, "postProperty() event: $event, value: ${MoshiHelper.toJSONString(data)}")

        if(this.brytescore != null) {
            this.brytescore!!.brytescore(event, data)
        }
    }

}
