/*
 * Builds the Compose screen for inviting people to a collection: a top bar, a list of form cells
 * described by the server, and dialogs for progress and for a success message.
 * InviteToCollectionsScreen loads the invite cells through the collections interactor. It also
 * loads phone contacts, but only once read-contacts permission is held. It keeps the first name,
 * last name and email text and the dialog flags, and passes them to the body drawn inside
 * LoadingContent. InviteNewPersonItem picks a widget from each cell's type string and reports
 * edits through callbacks. A non-empty success message opens a dialog whose Ok button clears the
 * message and leaves the screen through onCancelClick.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.afollestad.materialdialogs.MaterialDialog

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.collections.invite_person_cells.InvitePersonCellsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.domain.collections.Contact
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.extensions.PermissionState
import org.vp.android.apps.search.ui.utils.produceUiState

/**
 * UI tests use these tags to find the invite button and the three text fields; each tag is set on
 * the matching widget in InviteNewPersonItem.
 */
const val TEST_TAG_INVITE_BUTTON = "test_tag_invite_button"
const val TEST_TAG_INVITE_FIRST_NAME_FIELD = "test_tag_invite_first_name"
const val TEST_TAG_INVITE_LAST_NAME_FIELD = "test_tag_invite_last_name"
const val TEST_TAG_INVITE_EMAIL_FIELD = "test_tag_invite_email_address"

/**
 * The title column fills the bar's width so the title is centred, and the navigation slot is a
 * text button that calls onCancelClick.
 */
@Composable
fun InviteCollectionsTopBar(
    toolbarTitle: String,
    onCancelClick: () -> Unit
) {
    TopAppBar(
        title = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = toolbarTitle)
            }
        },
        navigationIcon = {
            TextButton(
                onClick = { onCancelClick() },
                modifier = Modifier
            ) {
            }
        },
        backgroundColor = colorResource(R.color.toolbar_color),
        contentColor = MaterialTheme.colors.onPrimary,
        elevation = 12.dp
    )
}

@Composable
fun InviteToCollectionsScreen(
    collectionsInteractor: CollectionsInteractor,
    onCancelClick: () -> Unit,
    readContacts: PermissionState?
) {
    // When readContacts is null there is no permission flow to collect, so a remembered false
    // state stands in and the screen stays in the no-permission branch, where the safe call to
    // launchPermissionRequest does nothing.
    val hasPermission = readContacts?.hasPermission?.collectAsState() ?: remember { mutableStateOf(false) }

    // hasPermission.value is read during composition, so a grant recomposes the screen into the
    // first branch, which asks the interactor for phone contacts.
    val (phoneContactsState) = if(hasPermission.value) {
        produceUiState(collectionsInteractor) {
            collectionsInteractor.callGetPhoneContacts()
        }
    } else {
        // This runs once when this branch enters composition while the permission is missing, and
        // the empty successful result below stands in for the contact list until it is granted.
        LaunchedEffect(readContacts) {
            readContacts?.launchPermissionRequest()
        }

        produceUiState(collectionsInteractor) {
            Result.Success(arrayListOf<Contact>())
        }
    }

    val coroutineScope = rememberCoroutineScope()

    // The cells load whether or not contact permission is held, and their initialLoad and loading
    // flags drive LoadingContent below.
    val (inviteCellState) = produceUiState(collectionsInteractor) {
        collectionsInteractor.callGetInvitePersonCells()
    }

    // The field values survive configuration changes through rememberSaveable, and the body
    // receives the MutableState holders rather than plain strings, so writes made there update
    // this screen's state.
    val firstNameState = rememberSaveable { mutableStateOf("") }
    val lastNameState = rememberSaveable { mutableStateOf("") }
    val emailState = rememberSaveable { mutableStateOf("") }
    // The progress flag uses plain remember, so unlike the text fields and the success message it
    // goes back to false after a configuration change.
    val showProgressDialogState = remember { mutableStateOf(false) }
    // An empty string means no success dialog is open; any other text is the message to show.
    val showSuccessDialogState = rememberSaveable { mutableStateOf("") }

    // The progress dialog is shown only while the flag is true, and its dismiss lambda sets the
    // flag back to false.
    if(showProgressDialogState.value) {
        AppProgressDialog {
            showProgressDialogState.value = false
        }
    }

    // MaterialDialog is shown from an effect keyed on the message, so it is shown once per message
    // and dismissed when it leaves composition.
    if(showSuccessDialogState.value != "") {
        val mContext = LocalContext.current
        DisposableEffect(showSuccessDialogState.value) {
            val dialog = MaterialDialog(mContext).show {
                message(text = showSuccessDialogState.value)
                positiveButton(text = "Ok"){
                    // Clearing the message lets the next composition drop this effect, so
                    // onDispose dismisses the dialog, and onCancelClick then leaves the screen.
                    showSuccessDialogState.value = ""
                    onCancelClick()
                }
            }
            // Dismissal also runs when the message changes, because the effect is keyed on it, so
            // a new message replaces the old dialog instead of stacking on top of it.
            onDispose { dialog.dismiss() }
        }

    }


    Scaffold(
        topBar = {
            InviteCollectionsTopBar(toolbarTitle = "Add Invitees", onCancelClick = { onCancelClick() })
        }
    ) { innerPadding ->
        Modifier.padding(innerPadding)
        // The cell load's initialLoad flag is passed as empty and its loading flag as loading;
        // refreshing does nothing and loading more is turned off.
        LoadingContent(
            empty = inviteCellState.value.initialLoad, emptyContent = { }, loading = inviteCellState.value.loading, onRefresh = {},
            content = {
                inviteToCollectionsScreenBody(
                    inviteCellState,
                    phoneContactsState,
                    firstNameState,
                    lastNameState,
                    emailState,
                    coroutineScope,
                    collectionsInteractor,
                    showProgressDialogState,
                    showSuccessDialogState
                )
            },
            canLoadMore = false
        )
    }
}

/**
 * Emits one InviteNewPersonItem per response cell, in order, and passes the edit and invite
 * callbacks straight through.
 */
@Composable
fun InviteCollectionsContent(
    response: InvitePersonCellsResponse,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onInviteButtonClick: () -> Unit,
    onInviteContactClick: (String, String) -> Unit,
    phoneContacts: List<Contact>
) {
    LazyColumn(
        modifier = Modifier
            .padding(10.dp)
    ) {
        item {

        }

        // Items are indexed by position, so cells appear in the response's order; for example,
        // three cells give rows for indices 0, 1 and 2.
        items(response.cells.size) {
            InviteNewPersonItem(
                response.cells[it],
                onFirstNameChange,
                onLastNameChange,
                onEmailChange,
                onInviteButtonClick
            )
        }

        item {

        }
        items(phoneContacts.size) {
        }
    }
}

@Composable
fun InviteNewPersonItem(
    cell: CELLS,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onInviteButtonClick: () -> Unit
) {
    val firstNameState: MutableState<String>
    val lastNameState: MutableState<String>
    val emailState: MutableState<String>

    // cell.c selects the widget, and a type string that matches none of the three branches draws
    // nothing.
    when(cell.c) {
        "VPTwoValueEditTableViewCell" -> {
            // v1 and v2 seed the fields, with null becoming an empty string; rememberSaveable
            // keeps the first value, so later recompositions don't overwrite text the user has
            // typed.
            firstNameState = rememberSaveable { mutableStateOf(cell.v1 ?: "") }
            lastNameState = rememberSaveable { mutableStateOf(cell.v2 ?: "") }
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                // The two columns have equal weights, so the row is split evenly between first and
                // last name, with the spacer padding between them.
                Column(
                    modifier = Modifier
                        .weight(1F)
                ) {
                    // Local state is updated before the callback, so the field shows the new text
                    // and the parent receives the same string.
                    TextField(
                        value = firstNameState.value,
                        onValueChange = {
                            firstNameState.value = it
                            onFirstNameChange(firstNameState.value)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag(TEST_TAG_INVITE_FIRST_NAME_FIELD),
                        label = {
                            Text(cell.ph1 ?: "")
                        }
                    )
                }
                Spacer(modifier = Modifier.padding(10.dp))
                Column(
                    modifier = Modifier
                        .weight(1F)
                ) {
                    TextField(
                        value = lastNameState.value,
                        onValueChange = {
                            lastNameState.value = it
                            onLastNameChange(lastNameState.value)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag(TEST_TAG_INVITE_LAST_NAME_FIELD),
                        label = {
                            Text(cell.ph2 ?: "")
                        }
                    )
                }
            }
        }
        "VPSingleValueEditTableViewCell" -> {
            // The email field is seeded from v1 and labelled from ph1, in the same way as the
            // first-name field of the two-value cell.
            emailState = rememberSaveable { mutableStateOf(cell.v1 ?: "") }
            Row(
                modifier = Modifier.fillMaxWidth()
            ) {
                TextField(
                    value = emailState.value,
                    onValueChange = {
                        emailState.value = it
                        onEmailChange(emailState.value)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(TEST_TAG_INVITE_EMAIL_FIELD),
                    label = {
                        Text(cell.ph1 ?: "")
                    }
                )
            }
        }
        "VPSingleButtonTableViewCell" -> {
            // The callback runs only when the cell's action string is "inviteNewPerson:"; with any
            // other ba value, tapping the button does nothing.
            TextButton(
                onClick = {
                if(cell.ba == "inviteNewPerson:") {
                    onInviteButtonClick()
                }
            }, modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                .background(colorResource(R.color.colorAccent))
                .testTag(TEST_TAG_INVITE_BUTTON)
            )
             {
                // When bt is null, the button falls back to the text "Invite", drawn in white on
                // the accent background.
                Text(
                    text = cell.bt ?: "Invite",
                    style = TextStyle(
                        color = Color.White
                    ))
            }
        }
    }
}

/**
 * Back press and taps outside the dialog are turned off, so the dialog stays open until the caller
 * clears the flag that shows it.
 */
@Composable
fun AppProgressDialog(
    onDismissRequest: () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        ),
    ) {
    }
}
