/*
 * Keeps a channel's messages in a Compose snapshot list seeded from initialMessages, so readers of
 * messages recompose on each addMessage call.
 */
package org.vp.android.apps.search.ui.collections.comments

import androidx.compose.runtime.mutableStateListOf

class ConversationUiState(
    val channelName: String,
    val channelMembers: Int,
    initialMessages: List<Message>
) {
    private val _messages: MutableList<Message> = mutableStateListOf(*initialMessages.toTypedArray())
    val messages: List<Message>
        get() = _messages

    fun addMessage(msg: Message) {
        _messages.add(msg)
    }
}
