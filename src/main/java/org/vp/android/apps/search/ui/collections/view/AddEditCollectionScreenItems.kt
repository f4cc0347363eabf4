/*
 * Draws one group of rows on the collection screen. Each CELLS in items[index] is matched on its c
 * string to a widget: an editable name field, a collaborator cell, a Properties or Share Group
 * header with a button, or a listing item followed by a divider. Cells whose c matches none of the
 * five names draw nothing. User actions go out through the constructor lambdas: typed text goes to
 * onTextChange, and header buttons, listing comments and listing taps go to their own callbacks.
 */
package org.vp.android.apps.search.ui.collections.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * items is a list of cell groups; Item expects index to be within its bounds, otherwise the lookup
 * throws.
 */
private class AddEditCollectionScreenItems(
    private val items: List<List<CELLS>>,
    private val onTextChange: (String) -> Unit,
    private val onInviteToCollectionClick: () -> Unit,
    private val onAddPropertiesClick: () -> Unit,
    private val onCommentsClick: () -> Unit,
    private val onPropertyClick: (CELLS) -> Unit,
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        items[index].forEach {

            // Because remember runs inside forEach, each state is tied to the cell's position in
            // the loop. v1 (or the empty string when null) is read only on first composition, so a
            // later change to v1 does not reset the field.
            val text = remember {
                mutableStateOf(it.v1 ?: "")
            }

            when (it.c) {
                "VPSingleValueEditTableViewCell" -> {
                    Spacer(modifier = Modifier.height(50.dp))

                    MyAppDivider()
                    TextField(
                        value = text.value,
                        onValueChange = remember(text, onTextChange) {
                            { value: String ->
                                text.value = value
                                onTextChange(text.value)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("test_tag_text_field"),
                        label = { Text(it.PH1 ?: "") }
                    )

                    MyAppDivider()
                }

                "PACollaboratorCell" -> {
                    CollaboratorCell(item = it)
                }

                "PAAddPropertiesTableViewCell" -> {
                    // Title and button label are fixed strings here, not taken from the cell.
                    RowWithTitleButton(
                        title = "Properties",
                        button_title = "+ Add Properties",
                        buttonOnClick = remember(onAddPropertiesClick) { { onAddPropertiesClick() } },
                    )
                }

                "ListingTableViewCell" -> {
                    // Listing cells get both the comments and tap callbacks; the divider after
                    // each one separates consecutive listings.
                    CollectionPropertyItem(it, onCommentsClick, onPropertyClick)

                    MyAppDivider()
                }

                "PAAddCollaboratorsTableViewCell" -> {
                    RowWithTitleButton(
                        title = "Share Group",
                        button_title = "+ Invite",
                        buttonOnClick = remember(onInviteToCollectionClick) { { onInviteToCollectionClick() } }
                    )
                }
            }
        }
    }
}
