/*
 * Builds a Compose dialog screen for picking a collection: a toolbar with Cancel and "+" actions,
 * a list of collection cells loaded through CollectionsInteractor, and a nested dialog for
 * creating a new collection. SaveCollectionDialogScreen holds the state: produceUiState runs the
 * picker-cells call and returns a state together with a request function, and string flags held in
 * composition decide which dialogs appear. Creating a collection runs in an IO coroutine and
 * raises a progress flag that NewCollectionDialog reads. Once the call returns, the dialog closes
 * and request() is invoked, unless the response reports an error. Tapping any list cell only calls
 * onDismiss.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import org.vp.android.apps.search.data.model.request.collections.CreateCollectionRequest
import org.vp.android.apps.search.data.model.request.collections.GetCollectionsCellsRequest
import org.vp.android.apps.search.data.model.response.collections.CollectionPickerCellsResponse
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.base.theme.MyApplicationTheme
import org.vp.android.apps.search.ui.dialog.AutoDismissSuccessDialog
import org.vp.android.apps.search.ui.utils.produceUiState

/**
 * Tags that UI tests use to find the empty-list text and the name field of the new-collection
 * dialog; TEST_TAG_INVITE_FIRST_NAME is the tag placed on that name field.
 */
const val TEST_TAG_NO_COLLECTION_TEXT = "test_tag_no_collection_text"
const val TEST_TAG_INVITE_FIRST_NAME = "test_tag_invite_first_name"


/**
 * Top bar with the title centred across the full width, a Cancel text button in the navigation
 * slot and a 40dp "+" button in the actions slot; both buttons only forward to the given
 * callbacks.
 */
@Composable
fun SaveCollectionToolbar(
    toolbarTitle: String,
    onAddClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    TopAppBar(
        title = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(toolbarTitle)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        navigationIcon = {
            TextButton(
                onClick = {
                    onCancelClick()
                },
            ) {
                Text(text = "Cancel")
            }
        },
        actions = {
            IconButton(
                onClick = {
                    onAddClick()
                },
                modifier = Modifier
                    .width(40.dp)
                    .height(40.dp)
            ) {
                Text("+")
            }
        },
        backgroundColor = Color.White,
        contentColor = Color.Black,
        elevation = 12.dp
    )
}

/**
 * Hosts the collection picker and its two dialogs; when activity is null the success-dialog branch
 * never runs, so only the list and the new-collection dialog can appear.
 */
@Composable
fun SaveCollectionDialogScreen(
    activity: AppCompatActivity? = null,
    collectionsInteractor: CollectionsInteractor,
    onAddClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss : ()-> Unit
) {
    // The producer block builds the request from the logged-in user's cd_Contact, which is null
    // when loggedInUserData is null, and returns the interactor's picker-cells result; request is
    // kept so it can be called again after a create.
    val (uiState, request) = collectionsInteractor.produceUiState {
        val getCollectionsRequest = GetCollectionsCellsRequest(
            collectionsInteractor.loggedInUserData?.cd_Contact
        )
        collectionsInteractor.callGetCollectionPickerCells(getCollectionsRequest)
    }
    val uiStateData = uiState.value
    val coroutineScope = rememberCoroutineScope()
    // rememberSaveable keeps the dialog flags across configuration changes, so an open dialog is
    // restored after rotation.
    var dialogMessage by rememberSaveable {
        mutableStateOf("")
    }
    // Any non-empty value shows NewCollectionDialog, and the text itself is never passed to the
    // dialog. The toolbar "+" sets "Add collection", an error response sets the response message,
    // and "" closes the dialog.
    var addCollectionDialogState by rememberSaveable {
        mutableStateOf("")
    }
    // Held with remember rather than rememberSaveable, so it resets to false after a configuration
    // change even if a create call is still running.
    var isProgressShow by remember {
        mutableStateOf(false)
    }
    // Shown only when a message is set and an activity is available to host the dialog; its
    // dismiss callback closes the whole picker through onDismiss.
    if (dialogMessage.isNotEmpty() && activity != null) {
        AutoDismissSuccessDialog(
            activity = activity,
            dialogMessage = dialogMessage,
            dismiss = {
                onDismiss()
            }
        ).show()
    }
    if (addCollectionDialogState.isNotEmpty()) {
        NewCollectionDialog(
            onDismissRequest = {
                addCollectionDialogState = ""
            },
            onCollectionAddClick = { collectionName ->
                coroutineScope.launch(MyDispatchers.IO) {
                    // The flag is raised before the create call so NewCollectionDialog swaps its
                    // buttons for a spinner; each branch below clears it again.
                    isProgressShow = true
                    val createCollectionResponse =
                        collectionsInteractor.callCreateCollection(
                            createCollectionRequest = CreateCollectionRequest(
                                name = collectionName,
                                userID = collectionsInteractor.loggedInUserData?.cd_Contact,
                                customer = "EXAMPLECO"
                            )
                        )
                    // There are three outcomes. An error response keeps the dialog open with its
                    // message as the flag, although an empty message would close it. A success
                    // closes the dialog and calls request(). A null response is handled the same
                    // way as a success.
                    if (createCollectionResponse != null) {
                        if (createCollectionResponse.error) {
                            isProgressShow = false
                            addCollectionDialogState = createCollectionResponse.message
                        } else {
                            isProgressShow = false
                            addCollectionDialogState = ""
                            // Calls the request function that produceUiState paired with uiState,
                            // the one tied to the picker-cells block above.
                            request()
                        }
                    } else {
                        isProgressShow = false
                        addCollectionDialogState = ""
                        request()
                    }
                }
            },
            apiInProgress = isProgressShow
        )
    }
    // Passes the state's initialLoad and loading flags to LoadingContent, along with an
    // empty-state text tagged for tests and the list slot. The list's item click ignores the
    // tapped cell and only calls onDismiss.
    Scaffold(
        topBar = {
            SaveCollectionToolbar(
                toolbarTitle = "Collections",
                onAddClick = {
                    addCollectionDialogState = "Add collection"
                },
                onCancelClick = {
                    onCancelClick()
                }
            )
        },
        content = {
            LoadingContent(
                initialLoad = uiStateData.initialLoad,
                emptyContent = {
                    Text(
                        text = "No collections",
                        modifier = Modifier.testTag(TEST_TAG_NO_COLLECTION_TEXT)
                    )
                },
                loading = uiStateData.loading,
                content = {
                    CollectionsListContent(
                        collectionCellsResponse = uiStateData.data,
                        onItemClick = {
                            onDismiss()
                        }
                    )
                },
                isDialog = true
            )
        },
    )
}

/**
 * Lazily renders one CollectionCellItem for each entry in cells and hands every row the same
 * callback, so the caller receives the tapped CollectionCell; an empty cells list renders no rows.
 */
@Composable
fun CollectionsListContent(
    collectionCellsResponse: CollectionPickerCellsResponse,
    onItemClick: (CollectionCell) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        items(collectionCellsResponse.cells) {
            CollectionCellItem(
                it,
                onItemClick = onItemClick
            )
        }
    }
}


/**
 * Modal name-entry dialog that tapping outside cannot dismiss, while back press still reaches
 * onDismissRequest under the DialogProperties default. Save passes the typed name unchanged, even
 * when it is empty or blank. While apiInProgress is true, a spinner replaces both buttons so
 * neither can be pressed.
 */
@Composable
fun NewCollectionDialog(
    onDismissRequest: () -> Unit,
    onCollectionAddClick : (collectionName : String) -> Unit,
    apiInProgress: Boolean
) {
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(dismissOnClickOutside = false)) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .background(Color.White)
                .padding(20.dp)
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Remembered inside the dialog content, so the typed name is dropped whenever the
                // dialog leaves composition and starts empty the next time it opens.
                var collectionName by remember {
                    mutableStateOf("")
                }
                Spacer(modifier = Modifier.padding(10.dp))
                Text(
                    "New Collection",
                    style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
                )
                Text(
                    "Name your collection",
                    style = TextStyle(fontSize = 14.sp)
                )
                Spacer(modifier = Modifier.padding(5.dp))
                TextField(
                    value = collectionName,
                    onValueChange = {
                        collectionName = it
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(TEST_TAG_INVITE_FIRST_NAME)
                )
                Spacer(modifier = Modifier.padding(10.dp))
                if (apiInProgress) {
                    CircularProgressIndicator()
                }
                else {
                    // Each button takes weight 1f, so Cancel and Save split the row equally.
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        TextButton(
                            onClick = {
                                onDismissRequest()
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(text = "Cancel")
                        }
                        TextButton(
                            onClick = {
                                onCollectionAddClick(collectionName)
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(text = "Save")
                        }
                    }
                }
                Spacer(modifier = Modifier.padding(10.dp))
            }
        }
    }
}


/**
 * Preview that renders SaveCollectionToolbar in the light theme with no-op callbacks, the same
 * content as SaveCollectionToolbarPreview.
 */
@Preview
@Composable
fun SaveCollectionListContentPreview() {
    MyApplicationTheme(darkTheme = false) {
        SaveCollectionToolbar(
            toolbarTitle = "Collections",
            onAddClick = { },
            onCancelClick = { },
        )
    }
}

/**
 * Light-theme preview of the toolbar alone, with no-op callbacks.
 */
@Preview
@Composable
fun SaveCollectionToolbarPreview() {
    MyApplicationTheme(darkTheme = false) {
        SaveCollectionToolbar(
            toolbarTitle = "Collections",
            onAddClick = { },
            onCancelClick = { },
        )
    }
}
