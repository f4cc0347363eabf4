/*
 * Shows a collection's comment thread as a chat screen and lets the user post new comments.
 * CollectionCommentsScreen loads the comments through the interactor and turns each one into a
 * Message. It hands the list to CollectionCommentScreenContent, which layers the title bar over
 * the message list and the input row. Messages works out each item's neighbours and passes
 * author-grouping and same-minute flags to Message. Message, UserImage, AuthorAndTextMessage and
 * ChatItemBubble use those flags to decide where headers, avatars, names, spacing and bubble
 * shapes go. The logged-in user's name reaches the list through LocalAuthorMe rather than as a
 * parameter.
 */
package org.vp.android.apps.search.ui.collections.comments

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.collections.CollectionsCommentsRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.interactors.CollectionsInteractor
import org.vp.android.apps.search.ui.base.theme.MyApplicationTheme
import org.vp.android.apps.search.ui.base.theme.elevatedSurface
import org.vp.android.apps.search.ui.collections.view.LoadingContent
import org.vp.android.apps.search.ui.main_search.details.items.collection.CircularText
import org.vp.android.apps.search.ui.utils.TimeUtils
import org.vp.android.apps.search.ui.utils.UiState
import org.vp.android.apps.search.ui.utils.produceUiState
import timber.log.Timber
import java.util.Calendar
import java.util.Date

private val JumpToBottomThreshold = 56.dp

/**
 * Holds the current user's author name for the list. Messages falls back to the R.string.author_me
 * resource only while this is null, which is its default when no provider is set.
 */
private val LocalAuthorMe = staticCompositionLocalOf<String?> { null }

/**
 * Attached to the message LazyColumn so UI tests can find the list.
 */
const val ConversationTestTag = "ConversationTestTag"

@Composable
fun CollectionCommentsScreen(
    collectionsInteractor: CollectionsInteractor,
    modifier: Modifier = Modifier,
    onCrossClicked: () -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()
    // Becomes an empty string when there is no logged-in user data or no first name. Messages
    // whose author equals this value are drawn as the user's own.
    val nameMe = collectionsInteractor.getLoggedInUserData()?.cc_FIRSTNAME?:""
    // Of the three values returned, only the state holder and the refresh callback are used. The
    // refresh callback is wired to the title bar's refresh action and to the send callback.
    val (state, refresh, _) = produceUiState(collectionsInteractor) {
        // The loader queries comments for selected_MSCGC_CD_COLLECTION.
        when( val response = callGetCollectionComments( CollectionsCommentsRequest( selected_MSCGC_CD_COLLECTION ) ) ){
            is Result.Success -> Result.Success(
                response.data.collectionComments
                    ?.let {
                        // The list is reversed because Messages lays it out with reverseLayout.
                        // Index 0 then sits at the bottom, so the last comment returned ends up at
                        // the bottom of the screen and the first at the top.
                        listComments ->
                        listComments.reversed().map {
                            // Missing names or text become empty strings. When parseDate yields
                            // null for the creation date, the message is stamped with the current
                            // time instead.
                            Message(
                                (it.cc_FIRSTNAME ?: ""),
                                (it.mscgc_DS_COMMENT ?: ""),
                                TimeUtils.parseDate(
                                    (it.mscgc_DT_CREATED ?: "")!!,
                                    TimeUtils.dateFormatFullDateChat
                                )?: Calendar.getInstance().time
                            )
                        }
                    }?: listOf()
            )
            is Result.Error -> {
                // Failures keep their throwable and carry no partial list.
                Result.Error( response.throwable )
            }
        }
    }
    // The trailing true argument and the empty emptyContent/onRefresh lambdas are passed as they
    // stand to LoadingContent.
    LoadingContent(

        empty = state.value.initialLoad,
        emptyContent = { },
        loading = state.value.loading,
        onRefresh = { },
        {
            // Gets an empty list until the state holds data. The send callback comes from
            // onMessageSend, built from the same coroutine scope, interactor and refresh function.
            CollectionCommentScreenContent(
                nameMe,
                modifier,
                state.value.data?: listOf(),
                onCrossClicked,
                refresh,
                onMessageSend(coroutineScope, collectionsInteractor, refresh)
            )
        },
        true
    )

}

@Composable
fun CollectionCommentScreenContent(
    authorMe: String,
    modifier: Modifier,
    listMessages: List<Message>,
    onCrossClicked: () -> Unit,
    onRefreshClick: () -> Unit,
    onMessageSendClick: (String) -> Unit
){
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // The Box stacks ChannelNameBar over the Column, so the bar overlaps the top of the list.
    // Messages offsets for this with 90.dp of extra top content padding.
    Surface(modifier = modifier) {
        Box( modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Provides authorMe only to Messages, which reads it back through LocalAuthorMe to
                // mark the user's own messages.
                CompositionLocalProvider(LocalAuthorMe provides authorMe) {
                    // weight(1f) lets the list take all the height MessageInput leaves free, which
                    // keeps the input row at the bottom.
                    Messages(
                        messages = listMessages,

                        scrollState = scrollState,
                        modifier = Modifier.weight(1f)
                    )
                }
                MessageInput(
                    onMessageSendClick
                )
            }

            ChannelNameBar(
                "New Collection",
                modifier = Modifier.composed {
                    // Pads the bar below the status bar, using the current window insets.
                    padding(rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars))
                },
                onNavIconPressed = onCrossClicked,
                onRefreshClick = onRefreshClick
            )
        }
    }
}

@Composable
fun MessageInput(onMessageSendClick: (String) -> Unit) {
    // The draft text lives only in this composable and is cleared after each send.
    var textState by remember { mutableStateOf("") }
    val buttonColors = ButtonDefaults.buttonColors(
        disabledBackgroundColor = MaterialTheme.colors.surface,
        disabledContentColor = MaterialTheme.colors.onSurface
            .copy(alpha = ContentAlpha.disabled)
    )
    Row (
        modifier = Modifier.padding(bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ){
        TextField(
            value = textState,
            onValueChange = { textState = it },
            modifier = Modifier
                .weight(1f)
                .background(Color.White)
                .testTag(TEST_TAG_MESSAGE_TEXT_FIELD),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Send
            ),
            keyboardActions = KeyboardActions {
                // The keyboard Send action calls the callback with the current draft, whether or
                // not it is blank. Only the button checks for blank text.
                onMessageSendClick(textState)
                textState = ""
            },
            placeholder = {
            }
        )
        val paddingRight = 16.dp
        // A faint border is drawn only while the draft is blank, which is when the button is
        // disabled.
        val buttonBorderStroke = if(!textState.isNotBlank()){
            BorderStroke(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.12f))
        }else{
            null
        }
        // Enabled only for non-blank text. It sends the same way as the keyboard action: callback
        // first, then clear the draft.
        Button(
            onClick = {
                onMessageSendClick(textState)
                textState = ""
            },
            modifier = Modifier
                .padding(
                    start = paddingRight,
                    end = paddingRight
                )
                .height(36.dp)
                .testTag(TEST_TAG_BUTTON_SEND),
            enabled = textState.isNotBlank(),
            border = buttonBorderStroke,
            colors = buttonColors,
            contentPadding = PaddingValues(0.dp)
        ) {
        }
    }
}

const val TEST_TAG_BUTTON_SEND = "test_tag_button_send"
const val TEST_TAG_MESSAGE_TEXT_FIELD = "test_tag_message_text_field"

@Composable
fun ChannelNameBar(
    collectionName: String,
    modifier: Modifier = Modifier,
    onNavIconPressed: () -> Unit = { },
    onRefreshClick: () -> Unit
) {

    // The collection name goes in the navigationIcon slot, so it doubles as the bar's title.
    JetchatAppBar(
        modifier = modifier,
        onNavIconPressed = onNavIconPressed,
        navigationIcon = {
            Text(
                text = collectionName,
                style = MaterialTheme.typography.subtitle1
            )
        },
        actions = {
            CompositionLocalProvider(
                LocalContentAlpha provides ContentAlpha.medium
            ) {

                // Actions are drawn at medium content alpha.
                channelNameBarActions(
                    onRefreshClick = onRefreshClick,
                )
            }

        },
    )
}



@Composable
fun Messages(
    messages: List<Message>,
    scrollState: LazyListState,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    Box(modifier = modifier, contentAlignment = Alignment.TopStart)
    {

        val authorMe = LocalAuthorMe.current ?: stringResource(R.string.author_me)
        // With reverseLayout the first item sits at the bottom and the list starts scrolled there.
        // The 90.dp additionalTop keeps the topmost items clear of the overlaid title bar.
        LazyColumn(
            modifier = Modifier
                .testTag(ConversationTestTag)
                .fillMaxSize(),
            state = scrollState,
            contentPadding = rememberInsetsPaddingValues(
                insets = LocalWindowInsets.current.statusBars,
                additionalTop = 90.dp
            ),
            reverseLayout = true,
        ) {
            // An empty list gives the range 0..-1, so no items are emitted.
            for (index in 0..messages.size - 1) {
                // The next message (index + 1) is drawn above the current one and the previous
                // message (index - 1) below it. Missing neighbours at either end are null.
                val nextMessage = messages.getOrNull(index + 1)
                val prevMessage = messages.getOrNull(index - 1)
                val currentMessage = messages[index]
                // Take authors [A, A, B]. Index 0 (bottom) has no previous message, so first is
                // true, and its next is A, so last is false. Index 1 has previous A, so first is
                // false, and next B, so last is true. Index 2 has both flags true. "Last"
                // therefore marks the visually topmost message of a run, which gets the name and
                // avatar.
                val isFirstMessageByAuthor = prevMessage?.author != currentMessage.author
                val isLastMessageByAuthor = nextMessage?.author != currentMessage.author
                val calenderPrevious = getCalenderFromDate(prevMessage?.date)
                val calenderNext = getCalenderFromDate(nextMessage?.date)
                val calenderCurrent = getCalenderFromDate(currentMessage.date)
                val calenderDefault = Calendar.getInstance().apply { time = currentMessage.date }

                item {
                    Message(
                        msg = currentMessage,
                        isUserMe = currentMessage.author == authorMe,
                        isFirstMessageByAuthor = isFirstMessageByAuthor,
                        isLastMessageByAuthor = isLastMessageByAuthor,
                        calCurrentMessage = calenderCurrent,
                        calNextMessage = calenderNext,
                        calPreviousMessage = calenderPrevious,
                    )
                }
            }
        }
    }
}

/**
 * Returns null for a null date, otherwise a Calendar set to that instant in the default zone.
 */
fun getCalenderFromDate(
    date: Date?
): Calendar? = date?.run {
    Calendar.getInstance().apply { time = date }
}

@Composable
fun Message(
    msg: Message,
    isUserMe: Boolean,
    isFirstMessageByAuthor: Boolean,
    isLastMessageByAuthor: Boolean,
    calCurrentMessage: Calendar?,
    calNextMessage: Calendar?,
    calPreviousMessage: Calendar?
)
{
    // Is true when the previous message falls in a different minute, or when there is no previous
    // message, because a null calendar field never equals a real one. It is only logged.
    var isFirstMessageMinuteSame = calPreviousMessage?.get(Calendar.YEAR) != calCurrentMessage?.get(Calendar.YEAR) ||
            calPreviousMessage?.get(Calendar.DAY_OF_YEAR) != calCurrentMessage?.get(Calendar.DAY_OF_YEAR) ||
            calPreviousMessage?.get(Calendar.HOUR_OF_DAY) != calCurrentMessage?.get(Calendar.HOUR_OF_DAY) ||
            calPreviousMessage?.get(Calendar.MINUTE) != calCurrentMessage?.get(Calendar.MINUTE)
    // Is true when the next message, the one drawn above, is in a different year, day, hour or
    // minute, or when it is missing. Example: next at 10:05 and current at 10:04 gives true. Only
    // the topmost message of each minute gets a DayHeader.
    var isLastMessageMinuteSame = !(calNextMessage?.get(Calendar.YEAR) == calCurrentMessage?.get(Calendar.YEAR) &&
            calNextMessage?.get(Calendar.DAY_OF_YEAR) == calCurrentMessage?.get(Calendar.DAY_OF_YEAR) &&
            calNextMessage?.get(Calendar.HOUR_OF_DAY) == calCurrentMessage?.get(Calendar.HOUR_OF_DAY) &&
            calNextMessage?.get(Calendar.MINUTE) == calCurrentMessage?.get(Calendar.MINUTE))

    // Logs the message and both flags at verbose level under the "Conversation" tag.
    Timber.tag("Conversation").apply {
        v("message: %s", msg)
        v("isFirstMessageMinuteSame: %s", isFirstMessageMinuteSame)
        v("isLastMessageMinuteSame: %s", isLastMessageMinuteSame)
    }

    // The user's own messages are aligned to the end and everyone else's to the start.
    val horizontalAlignment = if (isUserMe) Alignment.End else Alignment.Start
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = horizontalAlignment
    ) {
        if(isLastMessageMinuteSame){
            val calendarInstance = Calendar.getInstance()
            var date: String
            val calMessage = getCalenderFromDate(msg.date)
            // A date in the current year and current day of year reads " Today at: " plus the time
            // only. Every other date, including a null calendar, uses the full chat date format.
            if(calMessage!=null && calMessage.get(Calendar.YEAR)==calendarInstance.get(Calendar.YEAR)){
                if(calMessage.get(Calendar.DAY_OF_YEAR) == calendarInstance.get(Calendar.DAY_OF_YEAR)){
                    date = " Today at: "+TimeUtils.formatDate((msg.date.time),TimeUtils.dateFormatDisplayTimeOnly)
                }else{
                    date = (TimeUtils.formatDate((msg.date.time),TimeUtils.dateFormatFullDateChat))
                }
            }else{
                date = (TimeUtils.formatDate((msg.date.time),TimeUtils.dateFormatFullDateChat))
            }
            DayHeader(date)
        }

        // Adds 8.dp above the topmost message of each author run, which separates runs.
        val modifierSectionSpacing = if(isLastMessageByAuthor){
            Modifier.padding(top = 8.dp)
        }else{
            Modifier
        }
        Row(
            modifier = modifierSectionSpacing,
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {

            // The avatar or spacer goes before the text for other users and after it for the
            // user's own messages, which places it on the outer edge.
            if(!isUserMe){
                UserImage(
                    msg = msg,
                    isUserMe,
                    isLastMessageByAuthor,
                    Modifier.align(
                        Alignment.Top
                    )
                )
            }

            AuthorAndTextMessage(
                modifier = Modifier
                    .padding(
                        end = 16.dp
                    )
                    .weight(1f),
                isUserMe = isUserMe,
                msg = msg,
                isFirstMessageByAuthor = isFirstMessageByAuthor,
                isLastMessageByAuthor = isLastMessageByAuthor

            )

            if(isUserMe) {
                UserImage(
                    msg = msg,
                    isUserMe,
                    isLastMessageByAuthor,
                    Modifier.align(
                        Alignment.Top
                    )
                )
            }

        }
    }

}

@Composable
fun UserImage(
    msg: Message,
    isUserMe: Boolean,
    isLastMessageByAuthor: Boolean,
    modifier: Modifier,
){
    // The colour depends on isUserMe.
    val imageColor = if(isUserMe){
        MaterialTheme.colors.primary
    }else{
        MaterialTheme.colors.secondary
    }
    // Only the topmost message of a run shows initials. Other messages get a 50.dp spacer so their
    // bubbles line up with it.
    if(isLastMessageByAuthor){
        val imageSpacerWidth = 5

        // Padding of 5.dp on every side gives this spacer 10.dp of width, one on each side of
        // CircularText.
        Spacer(Modifier.padding( imageSpacerWidth.dp))
            // Initials of the first two words of the name
            val userNameArray = msg.author.split("\\s".toRegex(), limit = 2)
            // Splitting with limit 2 on whitespace keeps at most two parts. "Ann Marie Lee" gives
            // ["Ann", "Marie Lee"] and the text "AM". "Ann" gives "A", and an empty author gives
            // "".
            CircularText(
                text = ""+(userNameArray.firstOrNull()?.toCharArray()?.firstOrNull() ?: "")
                        +if(userNameArray.size >= 2)userNameArray[1].toCharArray().firstOrNull() ?: ""
                        else ""
                ,
            )
        Spacer(Modifier.padding( imageSpacerWidth.dp))
    }else{
        val imageWidthLocal = 50.dp
        Spacer(Modifier.width(
            imageWidthLocal
        ))
    }
}

@Composable
fun AuthorAndTextMessage(
    isUserMe: Boolean,
    msg: Message,
    isFirstMessageByAuthor: Boolean,
    isLastMessageByAuthor: Boolean,
    modifier: Modifier = Modifier,
) {
    val horizontalAlignment = if (isUserMe) Alignment.End else Alignment.Start
    Column(
        modifier = modifier,
        horizontalAlignment = horizontalAlignment,
        verticalArrangement = Arrangement.Top
    ) {

        // The name row appears only above the topmost message of a run, matching where UserImage
        // shows the initials.
        if (isLastMessageByAuthor) {
            AuthorNameTimestamp(
                message = msg
            )
        }
        // isFirstMessageByAuthor picks the bubble shape, so the bottommost bubble of a run gets
        // LastChatBubbleShape.
        ChatItemBubble(msg,isFirstMessageByAuthor)
        // The bottommost message of a run gets 8.dp below it and the others 4.dp.
        if(isFirstMessageByAuthor){
            Spacer(modifier = Modifier.height(8.dp))
        }else{
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

@Composable
private fun AuthorNameTimestamp(message: Message) {
    // Combine author and timestamp for a11y.
    Row(modifier = Modifier.semantics(mergeDescendants = true) {}) {
        // An author of exactly "me" shows no name.
        Text(
            text = if(message.author=="me") "" else message.author,
            modifier = Modifier
                .alignBy(LastBaseline)
                .paddingFrom(LastBaseline, after = 8.dp), // Space to 1st bubble
            style = MaterialTheme.typography.subtitle1
        )
        Spacer(modifier = Modifier.width(8.dp))
        CompositionLocalProvider(
            LocalContentAlpha provides ContentAlpha.medium
        ) {
            // The timestamp slot is an empty text that keeps the baseline-aligned layout.
            Text(
                text = "",
                modifier = Modifier.alignBy(LastBaseline),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

@Composable
fun DayHeader(dayString: String) {
    // The fixed height of 16.dp bounds the divider lines and the overline text.
    Row(
        modifier = Modifier
            .padding(vertical = 8.dp, horizontal = 16.dp)
            .height(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The two dividers share the leftover width equally with weight(1f), which centres the
        // text between them.
        DayHeaderLine()
        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
            Text(
                text = dayString,
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.overline
            )
        }
        DayHeaderLine()
    }
}

@Composable
private fun RowScope.DayHeaderLine() {
    Divider(
        modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f)
    )
}

// The last bubble of a chat group also rounds its bottom start corner.
private val ChatBubbleShape = RoundedCornerShape(0.dp, 8.dp, 8.dp, 0.dp)
/**
 * The arguments run topStart, topEnd, bottomEnd, bottomStart. Both shapes keep a square top-start
 * corner.
 */
private val LastChatBubbleShape = RoundedCornerShape(0.dp, 8.dp, 8.dp, 8.dp)

@Composable
fun ChatItemBubble(
    message: Message,
    lastMessageByAuthor: Boolean
) {

    // The light theme uses a fixed light grey. The dark theme uses elevatedSurface with 2.dp.
    val backgroundBubbleColor =
        if (MaterialTheme.colors.isLight) {
            Color(0xFFF5F5F5)
        } else {
            val elevatedSurface = elevatedSurface(MaterialTheme.colors, 2.dp)
            elevatedSurface
        }

    Column {
        Surface(
            color = backgroundBubbleColor,
            shape = if (lastMessageByAuthor) LastChatBubbleShape else ChatBubbleShape,
        ) {
            // The Column wrapper has a single child.
            ClickableMessage(
                message = message
            )
        }
    }
}

@Composable
fun ClickableMessage(
    message: Message
) {
    val uriHandler = LocalUriHandler.current

    // messageFormatter builds an annotated string, whose annotations are read below when tapped.
    val styledMessage = messageFormatter(
        text = message.content,
    )

    ClickableText(
        text = styledMessage,
        style = MaterialTheme.typography.body1.copy(color = LocalContentColor.current),
        modifier = Modifier.padding(8.dp),
        onClick = {
            styledMessage
                .getStringAnnotations(start = it, end = it)
                .firstOrNull()
                ?.let { annotation ->
                    when (annotation.tag) {
                        // Only LINK annotations open a URI through the platform handler. Other
                        // tags, or a tap with no annotation at the tapped offset, do nothing.
                        SymbolAnnotationType.LINK.name -> uriHandler.openUri(annotation.item)
                        else -> Unit
                    }
                }
        }
    )
}

/**
 * Reports true only when the scroll position is 0.
 */
private fun atBottom(
    scrollState: ScrollState
): Boolean {
    return scrollState.value==0
}


@Preview
@Composable
fun ConversationPreview() {
    // Renders the theme with no content.
    MyApplicationTheme {
    }
}

@Preview
@Composable
fun ChannelBarPrev() {
    MyApplicationTheme {
    }
}

@Preview
@Composable
fun DayHeaderPrev() {
    // Renders a header with fixed sample text.
    DayHeader("Aug 6")
}
