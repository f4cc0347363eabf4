package org.vp.android.apps.search.ui.collections.comments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import java.util.Calendar

/**
 * Renders a single chat message, marking it as the current user's when its author matches [authorMe].
 */
@Composable
fun LazyItemScope.MessageItem(content: Message, authorMe: String, isFirstMessageByAuthor: Boolean, isLastMessageByAuthor: Boolean, currentMessageCal: Calendar, nextMessageCal: Calendar, prevMessageCal: Calendar){
    // Exact, case-sensitive string match: an author differing even by whitespace is shown as
    // another user.
    val isUserMe = content.author == authorMe
    // The three calendars are passed by position, in the order current, next, previous.
    Message(
        msg = content,
        isUserMe = isUserMe,
        isFirstMessageByAuthor = isFirstMessageByAuthor,
        isLastMessageByAuthor = isLastMessageByAuthor,
        currentMessageCal,
        nextMessageCal,
        prevMessageCal
    )
}
