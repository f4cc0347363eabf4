/*
 * Draws the invite form once the invite-cells response has loaded. The form's text callbacks write
 * into shared first-name, last-name and email states. Both the add-contact and submit handlers
 * receive those same states plus the interactor, coroutine scope and the progress and success
 * dialog states. Because all handlers read and write the same state objects, a name or email typed
 * in the fields is what those states hold when a handler reads them, unless a handler overwrites
 * them first.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import org.vp.android.apps.search.data.model.response.collections.invite_person_cells.InvitePersonCellsResponse
import org.vp.android.apps.search.domain.collections.Contact
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.utils.UiState

/**
 * Every state here is owned by the caller and shared by reference with the handlers built in
 * `invoke`, so writes made by any handler are visible to the others and to the caller.
 */
private class InviteCollectionsContentSlot(
    private val inviteCellState: State<UiState<InvitePersonCellsResponse>>,
    private val phoneContactsState: State<UiState<List<Contact>>>,
    private val firstNameState: MutableState<String>,
    private val lastNameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val scope: CoroutineScope,
    private val interactor: CollectionsInteractor,
    private val showProgressDialogState: MutableState<Boolean>,
    private val showSuccessDialogState: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The state is read during composition, so a change to the invite cells causes this slot
        // to recompose.
        val uiState = inviteCellState.value
        val data = uiState.data
        // While the invite cells response is null, nothing is drawn.
        if (data != null) {
            // New handler objects are built on every recomposition, each one holding the same
            // shared state objects. If the phone contacts have not loaded yet, an empty list is
            // passed, so the form still shows with no contacts.
            InviteCollectionsContent(
                onNameValueChanged = InviteNameLambda(firstNameState = firstNameState),
                onLastNameValueChanged = InviteLastNameLambda(lastNameState = lastNameState),
                onEmailValueChanged = InviteEmailLambda(emailState = emailState),
                onAddContactClick = InviteContactsLambda(
                    scope = scope,
                    interactor = interactor,
                    showProgressDialogState = showProgressDialogState,
                    emailState = emailState,
                    firstNameState = firstNameState,
                    lastNameState = lastNameState,
                    showSuccessDialogState = showSuccessDialogState
                ),
                onSubmitClick = InviteSubmitHandler(
                    scope = scope,
                    firstNameState = firstNameState,
                    lastNameState = lastNameState,
                    emailState = emailState,
                    interactor = interactor,
                    showProgressDialogState = showProgressDialogState,
                    showSuccessDialogState = showSuccessDialogState
                ),
                inviteCellsData = data,
                contacts = phoneContactsState.value.data ?: ArrayList()
            )
        }
    }
}
