// Stand-in for Firebase Instance ID's FirebaseInstanceId (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID

/** The id of this app install, made here once per process, with the push token of [FirebaseMessaging]. */
class FirebaseInstanceId private constructor() {

    private val localId = UUID.randomUUID().toString()

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(object : InstanceIdResult {
            override val id = localId
            override val token = Tasks.await(FirebaseMessaging.getInstance().token)
        })

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = shared
    }
}
