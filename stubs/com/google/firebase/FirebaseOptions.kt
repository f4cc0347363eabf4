// Stand-in for Firebase's FirebaseOptions (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase

/** The ids of the Firebase project an app belongs to. */
class FirebaseOptions private constructor(val applicationId: String?, val apiKey: String?, val projectId: String?) {

    class Builder {
        private var applicationId: String? = null
        private var apiKey: String? = null
        private var projectId: String? = null

        fun setApplicationId(id: String): Builder = apply { applicationId = id }
        fun setApiKey(key: String): Builder = apply { apiKey = key }
        fun setProjectId(id: String): Builder = apply { projectId = id }
        fun build(): FirebaseOptions = FirebaseOptions(applicationId, apiKey, projectId)
    }
}
