package org.vp.android.apps.search.common.activities

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.ui.base.BaseViewModel

/**
 * Waits for the application's start-up loads (app and mortgage defaults) for the entry screen.
 */
class DefaultViewModel : BaseViewModel() {

    /**
     * Gets true once the defaults are loaded, or false when they are still loading after
     * [MAX_POLLS] checks [INTERVAL_MS] apart; the caller then checks what was loaded.
     */
    fun getDefaultsLiveData(activity: Activity): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        val application = activity.application as? VPPublicApplication
        viewModelScope.launch {
            var polls = 0
            while (application?.isInitialized != true && polls < MAX_POLLS) {
                delay(INTERVAL_MS)
                polls++
            }
            result.value = application?.isInitialized == true
        }
        return result
    }

    companion object {
        private const val INTERVAL_MS = 100L
        private const val MAX_POLLS = 1000
    }
}
