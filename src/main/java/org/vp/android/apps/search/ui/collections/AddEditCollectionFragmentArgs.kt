/*
 * Converts the nullable cdCollection id between a Bundle and a typed NavArgs object, stored under
 * the key "cdCollection".
 */
package org.vp.android.apps.search.ui.collections

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddEditCollectionFragmentArgs(
    val cdCollection: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("cdCollection", this.cdCollection)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddEditCollectionFragmentArgs {
            bundle.setClassLoader(AddEditCollectionFragmentArgs::class.java.classLoader)
            // A key that holds null yields null, and only an absent key throws, so the toBundle
            // output for a null id still reads back.
            val __cdCollection : String?
            if (bundle.containsKey("cdCollection")) {
                __cdCollection = bundle.getString("cdCollection")
            } else {
                throw IllegalArgumentException("Required argument \"cdCollection\" is missing and does not have an android:defaultValue")
            }
            return AddEditCollectionFragmentArgs(__cdCollection)
        }
    }
}
