/*
 * Exercises the listing details sheet opened from a map marker. Each test reaches the sheet
 * through openDetailsFromMap, either as a guest, as the seed user, or for an open-house listing.
 * It acts on rows through the rowOf, rows, scrollTo and tap helpers. It then checks the rows'
 * texts, the dialogs, the navigation destination, the intents the app starts, or the leads the
 * backend recorded. Lead checks take the size of leads() before acting, so only leads added by the
 * test are read.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.view.ViewGroup
import org.vp.android.apps.search.ui.main_search.image_gallery.ImageGalleryActivity
import org.vp.android.apps.search.ui.main_search.image_gallery.ImageGalleryFragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.vp.android.apps.search.R
import org.vp.android.apps.search.TestBackend
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsGalleryItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPExpandableItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPImageLabelItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPLeftImageLabelTableViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPMapViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPPolyColumnItem
import org.vp.android.apps.search.ui.main_search.details.items.poi.UIVPPOIMapItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoButtonItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoCheckboxItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoSingleEditTextItem
import org.vp.android.apps.search.ui.main_search.details.map_directions_screen.MapDirectionsBottomSheetFragment
import org.vp.android.apps.search.settle
import org.vp.android.apps.search.waitFor

/** The details sheet of a listing tapped on the map, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class PropertyDetailsTest {
    companion object {
        /** Before the application starts, so its bootstrap request finds the backend. */
        @BeforeClass @JvmStatic fun backend() { TestBackend.server }
    }
    /**
     * Same order as elsewhere: settle runs while Koin is still up, then stopKoin.
     */
    @After fun reset() {
        settle()
        stopKoin()
    }

    /**
     * A getter, because Robolectric creates a fresh application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Lays every row out in 40,000 pixels and flattens all their texts into one list.
     */
    private fun PropertyDetailsBottomSheetFragment.rowTexts(): List<String> =
        requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().flatMap { it.texts() }

    @Test
    fun markerOpensTheListingsDetailsWithARowForEachCell() {
        val (search, details) = openDetailsFromMap()
        val response = search.viewModel.propertyDetailsResponse!!
        // The response shown must be for the listing the map page selected.
        assertEquals(search.mapPage().viewModel.selectedProperty!!.CD_MLS, response.cd_MLS)
        assertEquals(response.CONTACT, details.requireView().findViewById<TextView>(R.id.contactLabel).text.toString())
        val kinds = details.group.differ.currentList.map { it.javaClass }
        // Each of these eight item kinds must appear at least once; a failure names the missing
        // class.
        listOf(UIPropertyDetailsGalleryItem::class.java, UIVPImageLabelItem::class.java, UIVPPolyColumnItem::class.java,
            UIVPExpandableItem::class.java, UIVPPOIMapItem::class.java, UIVPLeftImageLabelTableViewItem::class.java,
            UIVPRequestInfoSingleEditTextItem::class.java, UIVPRequestInfoButtonItem::class.java).forEach { assertTrue(it.simpleName, it in kinds) }
        assertTrue(details.rowTexts().any { it.startsWith("$") })
    }

    /**
     * Fields are picked by their itemData flags and matched with ===, so each text goes into that
     * exact item's row; it throws if any of the three fields is missing.
     */
    private fun PropertyDetailsBottomSheetFragment.typeIntoForm(first: String, last: String, email: String) {
        val fields = group.differ.currentList.filterIsInstance<UIVPRequestInfoSingleEditTextItem>()
        listOf(fields.first { it.itemData.isFirstName } to first, fields.first { it.itemData.isLastName } to last,
            fields.first { it.itemData.isEmailAddress } to email).forEach { (item, text) ->
            rowOf<UIVPRequestInfoSingleEditTextItem> { it === item }.findViewById<EditText>(R.id.txtText).setText(text)
        }
    }

    /**
     * The submit button is the row whose cell action is "submitWebleadForm:".
     */
    private fun PropertyDetailsBottomSheetFragment.submitForm() =
        rowOf<UIVPRequestInfoButtonItem> { it.baseItemData?.cell?.BA == "submitWebleadForm:" }.findViewById<View>(R.id.button).performClick()

    @Test
    fun guestRequestsMoreInfoAndTheThankYouReplacesTheForm() {
        val (search, details) = openDetailsFromMap()
        // Counted before submitting, so the check below sees only the new lead.
        val leadsBefore = TestBackend.server.leads().size
        details.typeIntoForm("Ann", "Lee", "ann@example.com")
        details.submitForm()
        // The form's edit rows disappear once the thank-you message replaces them.
        waitFor { details.group.differ.currentList.none { it is UIVPRequestInfoSingleEditTextItem } }
        assertTrue(details.rowTexts().any { it.startsWith("Thank you!") })
        // single requires exactly one lead added by this submit.
        val lead = TestBackend.server.leads().drop(leadsBefore).single()
        assertEquals("ann@example.com", lead["CE_EMAIL"])
        assertEquals(search.viewModel.propertyDetailsResponse!!.cd_MLS, lead["cd_MLS"])
    }

    @Test
    fun guestWithoutALastNameIsToldSoAndNothingIsSent() {
        val (_, details) = openDetailsFromMap()
        val leadsBefore = TestBackend.server.leads().size
        details.typeIntoForm("Ann", "", "ann@example.com")
        details.submitForm()
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        assertTrue(ShadowDialog.getLatestDialog().texts().contains("Last name should not be empty"))
        // The count is unchanged: the empty last name stopped the lead before it reached the
        // backend.
        assertEquals(leadsBefore, TestBackend.server.leads().size)
    }

    @Test
    fun loggedInUserRequestsAShowing() {
        val (_, details) = openDetailsFromMap(loggedIn = true)
        val leadsBefore = TestBackend.server.leads().size
        // tap sends a DOWN and an UP, so the checkbox's touch listeners run before its click.
        details.rowOf<UIVPRequestInfoCheckboxItem>().findViewById<CheckBox>(R.id.checkbox).tap()
        details.submitForm()
        waitFor { TestBackend.server.leads().size > leadsBefore }
        // Ticking the checkbox marks the lead with IS_SHOWING "YES".
        assertEquals("YES", TestBackend.server.leads().last()["IS_SHOWING"])
        waitFor { details.rowTexts().any { it.contains("schedule a showing") } }
    }

    @Test
    fun loggedOutHeartOpensTheLoginSheet() {
        val (search, details) = openDetailsFromMap()
        details.rowOf<UIVPImageLabelItem>().findViewById<ImageView>(R.id.ivPhoto).performClick()
        // A guest's heart tap navigates to the login sheet instead of saving.
        waitFor { search.searchNav().currentDestination?.id == R.id.LoginSignUpMainBottomSheetFragment }
    }

    @Test
    fun heartFavouritesTheListingAndASecondTapUndoesIt() {
        val (_, details) = openDetailsFromMap(loggedIn = true)
        // The signed-in user starts with the listing not saved, so the first tap adds it and the
        // second removes it.
        assertTrue(details.rowTexts().contains("Add to favorites"))
        details.rowOf<UIVPImageLabelItem>().findViewById<ImageView>(R.id.ivPhoto).performClick()
        waitFor { details.rowTexts().contains("Saved to your favorites") }
        details.rowOf<UIVPImageLabelItem>().findViewById<ImageView>(R.id.ivPhoto).performClick()
        waitFor { details.rowTexts().contains("Add to favorites") }
    }

    @Test
    fun priceTrackerIsSetFromThePriceDialog() {
        val (_, details) = openDetailsFromMap(loggedIn = true)
        // The row whose cell action is "setPriceTracker:" opens an input dialog.
        details.rowOf<UIVPPolyColumnItem> { it.itemData.cell?.a == "setPriceTracker:" }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getInputField().setText("450000")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        // The typed 450000 comes back with a dollar sign and thousands separators: "$450,000".
        waitFor { details.rowTexts().contains("Price Tracker set at $450,000") }
    }

    private fun PropertyDetailsBottomSheetFragment.mapSectionRow(position: Int): View {
        // The expandable section that holds the map view; its nested list's positions are the map
        // section's rows.
        val section = rowOf<UIVPExpandableItem> { e -> e.itemData.listItems.any { it is UIVPMapViewItem } }
        val nested = section.findViewById<RecyclerView>(R.id.recyclerView)
        return nested.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun mapRowOpensTheDirectionsSheetAndTheDriveRowTheMapsApp() {
        val (search, details) = openDetailsFromMap()
        details.mapSectionRow(1).performClick()
        waitFor { search.searchNav().currentDestination?.id == R.id.MapDirectionsBottomSheetFragment }
        // The sheet sets its map up a second after the map is ready, then centres it on the listing's marker.
        val sheet = search.getSearchMainFragment()!!.finalHost!!.childFragmentManager.fragments.filterIsInstance<MapDirectionsBottomSheetFragment>().single()
        waitFor { sheet.mapPoint != null && sheet.mMap?.cameraPosition?.target == sheet.mapPoint!!.marker!!.latLng }
        // Returns to the details sheet; the next tap waits until it is resumed.
        search.searchNav().popBackStack()
        waitFor { details.isResumed }
        details.mapSectionRow(2).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // A geo URI with 0,0 coordinates and a q query asks a maps app to search for the query.
        assertTrue(intent.data.toString().startsWith("geo:0,0?q="))
    }

    @Test
    fun shareOffersTheListingsLink() {
        val (search, details) = openDetailsFromMap()
        details.requireView().findViewById<ImageButton>(R.id.shareButton).performClick()
        var chooser: Intent? = null
        // Each poll removes one started intent, so intents other than the chooser are dropped
        // until it arrives.
        waitFor { chooser = shadowOf(app).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The chooser wraps the actual send intent, whose text must be the listing's universal
        // link.
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(search.viewModel.propertyDetailsResponse!!.UNIVERSAL_DETAIL_LINK, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Opens a listing whose list object marks an open house, and returns its row with the
     * "didRequestAddToCalendar:" action.
     */
    private fun openHouseRow(): View =
        openDetailsFromMap { it.listObject?.L_IND_OPENHOUSE == "Y" }.second.rowOf<UIVPPolyColumnItem> { it.itemData.cell?.a == "didRequestAddToCalendar:" }

    @Test
    fun openHouseRowAddsTheEventToTheCalendar() {
        // A resolver for ACTION_EDIT with the event MIME type makes a calendar handler available;
        // the next test registers none and gets the dialog.
        val calendar = Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event")
        shadowOf(app.packageManager).addResolveInfoForIntent(calendar, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "calendar.app"; name = "EditEvent" } })
        openHouseRow().performClick()
        val event = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, event.action)
        assertTrue(event.getStringExtra("title")!!.startsWith("Open House: "))
        // The event must end after it begins.
        assertTrue(event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) > event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    @Test
    fun openHouseWithoutACalendarAppTellsTheUser() {
        // No calendar handler is registered here, so the app shows its message instead of starting
        // an activity.
        openHouseRow().performClick()
        assertTrue(ShadowDialog.getLatestDialog().texts().contains("No Application found to add calender event"))
    }

    @Test
    fun mortgageSectionShowsTheMonthlyPaymentForTheListingsPrice() {
        val (search, details) = openDetailsFromMap()
        details.rowOf<UIVPExpandableItem> { it.itemData.htmlText1 == "Mortgage Calculator" }.findViewById<TextView>(R.id.tvExpandItemTitle).performClick()
        waitFor { true }
        // The row is fetched again after the expanding tap rather than reused.
        val cell = details.rowOf<UIVPExpandableItem> { it.itemData.htmlText1 == "Mortgage Calculator" }
            .findViewById<RecyclerView>(R.id.recyclerView).rows().single { it.findViewById<View>(R.id.headerTotalPaymentString) != null }
        val price = search.viewModel.propertyDetailsResponse!!.PRICE!!.toLong()
        // The purchase price is the listing's price with thousands separators, so 350000 reads
        // "$350,000".
        assertEquals("$" + "%,d".format(price), cell.findViewById<TextView>(R.id.purchasePrice).text.toString())
        // Only a dollar sign followed by digits and commas, such as "$1,439", matches.
        assertTrue(cell.findViewById<TextView>(R.id.headerTotalPaymentString).text.matches(Regex("\\$[\\d,]+")))
    }

    @Test
    fun galleryOpensTheGridThenThePagerThenTheFullScreenImage() {
        val (search, details) = openDetailsFromMap()
        details.rowOf<UIPropertyDetailsGalleryItem>().findViewById<View>(R.id.ivImageCollection).performClick()
        var intent: Intent? = null
        // Polls, dropping other started intents, until the gallery activity's intent appears; it
        // is then launched by hand.
        waitFor { intent = shadowOf(app).nextStartedActivity; intent?.component?.className == ImageGalleryActivity::class.java.name }
        val gallery = Robolectric.buildActivity(ImageGalleryActivity::class.java, intent).setup().get()
        // Re-reads the grid fragment on every call instead of holding one instance.
        val grid = { gallery.finalHost!!.childFragmentManager.fragments.filterIsInstance<ImageGalleryFragment>().single() }
        waitFor { grid().view?.findViewById<RecyclerView>(R.id.recyclerView)?.rows()?.isNotEmpty() == true }
        // The grid has one row per image in the details response.
        assertEquals(search.viewModel.propertyDetailsResponse!!.IMAGES!!.size, grid().requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().size)
        grid().requireView().findViewById<RecyclerView>(R.id.recyclerView).rows().first().performClick()
        waitFor { grid().requireView().findViewById<View>(R.id.viewPager).visibility == View.VISIBLE }
        val pager = grid().requireView().findViewById<ViewGroup>(R.id.viewPager)
        // The pager's inner RecyclerView is found through findAll, and the wait lasts until it has
        // laid-out pages.
        waitFor { pager.findAll { it is RecyclerView }.firstOrNull()?.let { (it as RecyclerView).rows().isNotEmpty() } == true }
        (pager.findAll { it is RecyclerView }.first() as RecyclerView).rows().first().performClick()
        waitFor { gallery.finalHost!!.navController.currentDestination?.id == R.id.imageGalleryFullScreenFragment }
    }

    @Test
    fun nearbyPlacesAreCountedPerKindAndListedOnATap() {
        val (_, details) = openDetailsFromMap()
        var counted: View? = null
        waitFor {
            // A count label is a tvText reading a number, a space, then the place kind; scrollTo
            // is called on each poll so the row stays attached.
            counted = details.scrollTo<UIVPPOIMapItem>().findAll { v -> v is TextView && v.id == R.id.tvText && v.text.matches(Regex("\\d+ .*")) }.firstOrNull()
            counted != null
        }
        // The tapped kind's places are listed under the map, nearest first.
        var tile = counted!!
        // Climbs to the view directly under the RecyclerView, the tile that takes the click.
        while (tile.parent !is RecyclerView) tile = tile.parent as View
        tile.performClick()
        waitFor { details.scrollTo<UIVPPOIMapItem>().findViewById<RecyclerView>(R.id.recyclerViewPOIItemDetails).rows().isNotEmpty() }
        val places = details.scrollTo<UIVPPOIMapItem>().findViewById<RecyclerView>(R.id.recyclerViewPOIItemDetails).rows()
        // The number before the first space must equal the places listed, so a label starting "3 "
        // needs three rows.
        assertEquals((counted as TextView).text.toString().substringBefore(' ').toInt(), places.size)
    }
}
