/*
 * Submits an invite from a name and an email. It splits the name into first and last parts, writes
 * both parts and the email into shared states, and then starts the invite call on the IO
 * dispatcher. The request is built from those states, so the writes must happen before the launch.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.interactors.CollectionsInteractor

/**
 * All the states are shared with the invite form and are also passed to the interactor, which
 * receives them directly.
 */
private class InviteSubmitHandler(
    private val scope: CoroutineScope,
    private val firstNameState: MutableState<String>,
    private val lastNameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val interactor: CollectionsInteractor,
    private val showProgressDialogState: MutableState<Boolean>,
    private val showSuccessDialogState: MutableState<String>
) : (String, String) -> Unit {

    override fun invoke(name: String, email: String) {
        // The first word becomes the first name, the last word the last name
        val nameParts = name.split(" ")
        // For "Ann Lee Smith" the split gives three parts: first is "Ann", last is "Smith", and
        // "Lee" is dropped. For a one-word name like "Ann", both first and last are "Ann".
        val firstName = nameParts.firstOrNull()
        if (firstName != null) {
            firstNameState.setFirstName(firstName)
            val lastName = nameParts.lastOrNull()
            if (lastName != null) {
                lastNameState.setLastName(lastName)
            }
        }
        // The email is written unconditionally, even when the name gives no first part.
        emailState.setEmail(email)
        // The call runs in the given scope, so it is cancelled along with that scope.
        scope.launch(MyDispatchers.IO) {
            // `getInviteCollectionRequest` runs inside the coroutine and reads the states at that
            // moment, so any change to them between launch and execution reaches the request.
            interactor.callInviteCollection(
                showProgressDialogState = showProgressDialogState,
                inviteEmailState = emailState,
                inviteFirstNameState = firstNameState,
                inviteLastNameState = lastNameState,
                showSuccessDialogState = showSuccessDialogState,
                inviteRequest = getInviteCollectionRequest(
                    email = emailState,
                    firstName = firstNameState,
                    lastName = lastNameState
                )
            )
        }
    }
}
