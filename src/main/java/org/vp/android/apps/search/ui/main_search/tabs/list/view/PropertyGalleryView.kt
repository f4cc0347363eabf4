/*
 * Shows a vertical list of property cards fed by a StateFlow, each card with a swipeable photo
 * pager, a favourite toggle and a bottom overlay with the title, an optional label and price text.
 * GalleryScreen collects the flow and builds a GalleryItem for each entry that has a property.
 * Each card keeps its own favourite and in-progress flags, keyed on the property. The favourite
 * tap goes to callFavtApi with three callbacks that reset the spinner, update the flags and
 * ISFAVORITE, and notify the caller. GalleryItem works out the price text and its line count, then
 * stacks GalleryPage, the favourite control and the overlay in one Box.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.interactors.SearchInteractor
import org.vp.android.apps.search.ui.base.theme.MyApplicationTheme
import org.vp.android.apps.search.ui.collections.view.MyAppDivider
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem
import org.vp.android.apps.search.ui.utils.CommonUtils

/**
 * Renders the list only while the flow's current pair belongs to this screen's tag; any
 * recomposition after a new emission re-runs this check.
 */
@Composable
fun GalleryScreen(
    flowItems: StateFlow<Pair<String, List<UIBasePropertyItem<*>>>>,
    searchInteractor: SearchInteractor,
    onAddFavt : (UIProperty) -> Unit,
    onRemoveFavt : (UIProperty) -> Unit,
    onNotLoggedIn : () -> Unit,
    onPropertyClick : (UIProperty) -> Unit,
    tag: String
) {
    val state = flowItems.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    // Both conditions must hold: with the flow holding ("other", items) and tag "list", this shows
    // "No Items" even though items exist.
    if (state.value.first == tag && state.value.second.isNotEmpty()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
        ) {
            val list = state.value.second
            // Items are addressed by index, so entries whose property is null still take a slot
            // but produce an empty Column.
            items(list.size) { i ->
                val item = list[i]
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    val property = item.property
                    property?.let {
                        // Starts from the listing's ISFAVORITE compared case-insensitively to
                        // "yes": "YES" gives true, while null or "" gives false. Keying on
                        // property rebuilds the flag when a different property instance lands in
                        // this slot.
                        var isFavt by remember(property) {
                            mutableStateOf(
                                property.listing?.ISFAVORITE?.lowercase(
                                    Locale.ROOT
                                ) == "yes"
                            )
                        }
                        // While true, GalleryItem shows a spinner instead of the icon, so the icon
                        // can't be tapped again until one of the callbacks below clears it.
                        var favtApiInProgress by remember(property) {
                            mutableStateOf(false)
                        }
                        // The same click handler runs whether the card is currently a favourite or
                        // not; which of the three callbacks fires is left to callFavtApi.
                        GalleryItem(
                            property = it,
                            isFavt = isFavt,
                            isFavtApiInProgress = favtApiInProgress,
                            onAddFavtClick = {
                                favtApiInProgress = true
                                callFavtApi(searchInteractor,
                                    it,
                                    coroutineScope,
                                    {
                                        // Writing ISFAVORITE back to the listing matters because
                                        // the remembered flag is lost when the item leaves
                                        // composition, and on return it is re-read from
                                        // ISFAVORITE.
                                        favtApiInProgress = false
                                        onRemoveFavt(it)
                                        property.listing?.ISFAVORITE = ""
                                        isFavt = false
                                    },
                                    {
                                        // Mirror of the removal path: stores "yes" so a re-created
                                        // flag starts as a favourite.
                                        favtApiInProgress = false
                                        onAddFavt(it)
                                        property.listing?.ISFAVORITE = "yes"
                                        isFavt = true
                                    },
                                    {
                                        // Only clears the spinner and hands off to the caller; the
                                        // favourite flag and ISFAVORITE stay as they were.
                                        favtApiInProgress = false
                                        onNotLoggedIn()
                                    }
                                )
                            },
                            onClick = {
                                onPropertyClick(it)
                            }
                        )
                        MyAppDivider()
                    }
                }
            }
            // Appends 300dp of blank space after the last card.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(300.dp),
                    contentAlignment = Alignment.Center
                ) {
                }
            }
        }
    }
    else{
        // Covers both a tag mismatch and an empty list for this tag.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.TopStart) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = "No Items")
        }
    }
}

/**
 * Builds one card from an already-decided favourite state; it keeps no state of its own and
 * reports taps through the two callbacks.
 */
@Composable
fun GalleryItem(property: UIProperty,
                isFavt: Boolean,
                isFavtApiInProgress: Boolean,
                onAddFavtClick: () -> Unit,
                onClick: () -> Unit){
    val favtIcon = if(isFavt){
        R.drawable.favorite_icon_sel
    } else {
        R.drawable.favorite_icon_blk
    }
    // The price text and line count depend on two tests. Sold listings use the sale price, other
    // listings use the listing price, and the tracker is appended on a second line only when
    // StringHelper.isStringValid accepts it. Missing prices are formatted from "0".
    val lines : Int
    val price : String? = CommonUtils.formatPrice(property.listing?.LSALE_AMT_SALE_PRICE ?: "0")
    val lPrice = property.listing?.L_LISTING_PRICE ?: "0"
    val priceTracker : String?
    val listigPrice : String? = CommonUtils.formatPrice(lPrice)
    // The status check is an exact, case-sensitive match on "Sold".
    if( property.status == "Sold"){
        if(!StringHelper.isStringValid(property.listing?.priceTracker)) {
            priceTracker = price
            lines = 1
        } else {
            // In the sold branch the tracker is appended raw. For example, a sale price "123.0"
            // and a tracker "price tracker at:" give the formatted price, a newline and the
            // tracker text unchanged, with lines = 2.
            priceTracker = price + "\n" + property.listing?.priceTracker
            lines = 2
        }
    }else if (!StringHelper.isStringValid(property.listing?.priceTracker)) {
        priceTracker = listigPrice
        lines = 1
    } else {
        // Unlike the sold branch, here the tracker goes through CommonUtils.formatTrackerPrice,
        // with "0" used when it is null.
        priceTracker = listigPrice + "\n" + CommonUtils.formatTrackerPrice(property.listing?.priceTracker ?: "0")
        lines = 2
    }
    // Children are drawn in order, so the favourite control and the overlay row sit on top of the
    // photos.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {

        GalleryPage(property, onClick)

        // The spinner takes the icon's exact padding, size and corner, so the layout does not
        // shift while a request is in flight.
        if(isFavtApiInProgress){
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(5.dp)
                    .size(25.dp)
                    .align(Alignment.TopEnd),
                color = colorResource(id = R.color.colorAccent)
            )
        } else {
            Image(
                painter = painterResource(id = favtIcon),
                contentDescription = "Favourite",
                modifier = Modifier
                    .padding(5.dp)
                    .size(25.dp)
                    .align(Alignment.TopEnd)
                    .clickable {
                        onAddFavtClick()
                    },
                contentScale = ContentScale.Crop
            )
        }
        // The overlay spans the bottom edge. The title is pushed left and the label and price are
        // pushed right by SpaceBetween.
        Row(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomStart)
                .background(colorResource(id = R.color.gallery_overlaybg)),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // The title shrinks between 14sp and 7sp to fit; a null mapTitle shows as empty.
            AutoSizeText(
                text = property.mapTitle ?: "",
                fontSizeRange = FontSizeRange(min = 7.sp, max = 14.sp),
                style = TextStyle(color = Color.Black, fontSize = 14.sp)
            )
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                val ovrTxt = property.listing?.GALLERYOVERLAYLABEL
                // The label appears only when both the label text and its colour string are
                // non-empty. The colour string is turned into the background through
                // ColorHelper.parseColor.
                if(!ovrTxt.isNullOrEmpty() && !property.listing?.GALLERYOVERLAYCOLOR.isNullOrEmpty()){
                    AutoSizeText(
                        text = ovrTxt,
                        fontSizeRange = FontSizeRange(min = 7.sp, max = 14.sp),
                        modifier = Modifier
                            .background(
                                color = Color(
                                    ColorHelper.parseColor(
                                        property.listing?.GALLERYOVERLAYCOLOR
                                    )
                                )
                            ),
                        style = TextStyle(color = Color.Black, fontSize = 14.sp)
                    )
                }
                // maxLines follows the line count from above, so the second line only has room
                // when a tracker was appended.
                Text(
                    text = priceTracker ?: "",
                    style = TextStyle(color = Color.Black, fontSize = 14.sp),
                    maxLines = lines
                )
            }
        }
    }
}

/**
 * Pager state is remembered per composition of this card, so the selected photo resets when the
 * card is recreated.
 */
@Composable
fun GalleryPage(property: UIProperty,onClick: () -> Unit){
    val pagerState = rememberPagerState()
    // With photos, each pager page loads one URL, showing the loading drawable while it fetches
    // and the no-photo drawable on error. Every page forwards taps to onClick.
    if(property.listPhotosFullUrls.isNotEmpty()){
         HorizontalPager(count = property.listPhotosFullUrls.size,
                        state = pagerState) { page ->
             Image(
                 painter = rememberAsyncImagePainter(
                     ImageRequest.Builder(
                         LocalContext.current
                     ).data(property.listPhotosFullUrls[page])
                         .placeholder(R.drawable.loading)
                         .error(R.drawable.nophotoapp).build()
                 ),
                 contentDescription = null,
                 modifier = Modifier
                     .fillMaxWidth()
                     .height(200.dp)
                     .clickable {
                         onClick()
                     },
                 contentScale = ContentScale.Crop
             )
         }
    } else{
        // With no photos, a single fixed image URL is loaded with the same placeholder and error
        // drawables, scaled with FillWidth instead of Crop.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data("https://www.photos.example/graphics/nophotoapp.jpg")
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.nophotoapp).build()

            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp)
                .clickable {
                    onClick()
                },
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Exercises the sold branch with a tracker, which yields the two-line price text. It uses no-op
 * callbacks and a favourite icon.
 */
@Preview(showSystemUi = false, showBackground = false)
@Composable
fun GalleryPagePreviewSoldPriceTracker(){
    val property = UIProperty(status = "Sold").apply {
        listing = PropertyListingCell(
            LSALE_AMT_SALE_PRICE = "123.0",
            priceTracker = "price tracker at:"
        )
    }
    val onAddFavtClick : () -> Unit = {}
    val onClick : () -> Unit = {}
    MyApplicationTheme {
        Surface(modifier = Modifier.background(Color.White)) {
            GalleryItem(property = property,
                isFavt = true,
                isFavtApiInProgress = false,
                onAddFavtClick = onAddFavtClick,
                onClick = onClick
            )
        }
    }
}

@Preview(showSystemUi = false, showBackground = false)
@Composable
fun GalleryPagePreview(){
    MyApplicationTheme {
    }
}
