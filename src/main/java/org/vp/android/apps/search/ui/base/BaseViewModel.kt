/*
 * Gives view models a shared base that reads the logged-in user and client agent from injected
 * Prefs and runs suspending work off the main thread. runAsync and runAsyncWithProgress both
 * launch work on an IO scope owned by the view model. Each wraps the outcome as Result.Success or
 * Result.Error, posts it to a LiveData and logs the elapsed time. Any failure that is not a
 * VPThrowable is rewrapped in a new VPThrowable that carries only its message. onCleared cancels
 * that scope, so both helpers depend on it staying alive only as long as the view model.
 */
package org.vp.android.apps.search.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable
import timber.log.Timber

open class BaseViewModel : ViewModel(), KoinComponent {
    private val prefs: Prefs by inject()
    /**
     * With SupervisorJob, one failed child does not cancel the scope or its other children.
     */
    private val asyncScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCleared() {
        // Cancelling here stops jobs launched by either helper once the view model is cleared.
        asyncScope.cancel()
        super.onCleared()
    }
    /**
     * Starts as Success(false) inside an Event; subclasses write through _flow, while others only
     * read the StateFlow exposed by flow.
     */
    protected var _flow = MutableStateFlow(Event<Result<Boolean>>(Result.Success(false)))

    /**
     * Reads prefs on every access, so it reflects logins and logouts without caching.
     */
    val isLoggedIn: Boolean
        get() = prefs.userData != null

    /**
     * Renamed for the JVM because a function named isLoggedIn() would clash with the getter of the
     * property above.
     */
    @JvmName("isLoggedInNow")
    fun isLoggedIn(): Boolean = isLoggedIn

    fun getLoggedInUserData(): LoginResponse? {
        return prefs.userData
    }

    val loggedInUserData: LoginResponse?
        @JvmName("loggedInUserDataValue") get() = getLoggedInUserData()

    val clientAgent: String?
        get() = prefs.getClientAgent()

    val clientAgentImage: String?
        get() = prefs.getClientAgentImage()

    val flow: StateFlow<Event<Result<Boolean>>>
        get() = _flow

    /**
     * Returns the same LiveData it posts to, either the caller's or a fresh one; postValue is used
     * because results arrive on an IO thread.
     */
    fun <T> runAsync(
        result: MutableLiveData<Result<T>> = MutableLiveData(),
        function: suspend () -> T,
    ): LiveData<Result<T>> {
        asyncScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            runCatching {
                function()
            }.onSuccess { data ->
                result.postValue(Result.Success(data))
            }.onFailure { throwable ->
                throwable.printStackTrace()
                if (throwable is VPThrowable) {
                    result.postValue(Result.Error(throwable))
                } else {
                    result.postValue(Result.Error(VPThrowable(message = throwable.message)))
                }
            }
            val endTime = System.currentTimeMillis()
            // Logs the name of the calling method together with the elapsed time
            Timber.tag(TAG)
                .e("Time taken by %s : %s (ms)", function.javaClass.enclosingMethod?.name, endTime - startTime)
        }

        return result
    }

    fun <T> runAsyncWithProgress(
        result: MutableLiveData<ApiResultUIModel<T>>,
        function: suspend () -> T,
    ): Job {
        // Returns the Job so the caller can cancel this one call on its own.
        return asyncScope.launch(Dispatchers.IO) {
            // Show the progress state before the call starts
            withContext(Dispatchers.Main) {
                // Waiting on Main posts the progress state before function starts; postValue keeps
                // only the latest pending value, so a very fast call may deliver just the final
                // state.
                emitApiResultUiState(showProgress = true, which = result)
            }

            val startTime = System.currentTimeMillis()
            runCatching {
                function()
            }.onSuccess { data ->
                emitApiResultUiState(
                    showProgress = false,
                    showSuccess = Event(Result.Success(data)),
                    which = result
                )
            }.onFailure { throwable ->
                throwable.printStackTrace()
                if (throwable is VPThrowable) {
                    Timber.tag(TAG).e(throwable)
                    emitApiResultUiState(
                        showProgress = false,
                        showSuccess = Event(Result.Error(throwable)),
                        which = result
                    )
                } else {
                    Timber.tag(TAG).e(throwable)
                    // Unlike runAsync, this wraps the message with a first argument of 0.
                    emitApiResultUiState(
                        showProgress = false,
                        showSuccess = Event(Result.Error(VPThrowable(0, throwable.message))),
                        which = result
                    )
                }
            }
            val endTime = System.currentTimeMillis()
            Timber.tag(TAG)
                .e("Time taken by %s : %s (ms)", function.javaClass.enclosingMethod?.name, endTime - startTime)
        }
    }

    /**
     * Defaults give a state with no progress and no result event.
     */
    private fun <T> emitApiResultUiState(
        showProgress: Boolean = false,
        showSuccess: Event<Result<T>>? = null,
        which: MutableLiveData<ApiResultUIModel<T>>
    ) {
        which.postValue(
            ApiResultUIModel(
                showProgress,
                showSuccess
            )
        )
    }

    companion object {
        /**
         * Taken from BaseViewModel itself, so every subclass logs under this same tag.
         */
        val TAG: String = BaseViewModel::class.java.simpleName
    }
}
