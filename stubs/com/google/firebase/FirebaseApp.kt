// Stand-in for Firebase's FirebaseApp (Google's Firebase SDK, not usable here), written from the app's calls.
package com.google.firebase

import android.content.Context

/** The app's Firebase set-up. The stand-in Firebase services run locally and need nothing from it. */
class FirebaseApp private constructor(val applicationContext: Context, val options: FirebaseOptions) {

    companion object {
        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions): FirebaseApp =
            FirebaseApp(context.applicationContext, options)
    }
}
