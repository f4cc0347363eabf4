/*
 * Turns a PropertyDetailsResponse into the flat, ordered list of UIPropertyDetailsBaseItem rows
 * for a property's details. extractPropertyDetailsItems walks each table of the response.
 * getListItem maps each CELLS entry, by the exact string in its n field, to a CellItemData model
 * wrapped in the matching item class. A table whose first cell is an expandable title becomes one
 * UIVPExpandableItem holding all its converted cells, instead of adding those cells to the list
 * directly. Action strings are resolved to OnClickFunction objects by reflection, and cells are
 * changed in place (their ID is set) before the models keep references to them.
 */
package org.vp.android.apps.search.ui.utils

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsGalleryItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPDrivingDirectionsItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPEmptyItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPExpandableItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPImageLabelItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPInlineMortgageItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPLeftImageLabelTableViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPLineBreakItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPMapViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPPolyColumnItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.details.items.poi.UIVPPOIMapItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoButtonItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoCheckboxItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoMLEditTextItem
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoSingleEditTextItem
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

/**
 * Holds no state of its own; each call builds a fresh list from its arguments, so one instance can
 * be reused across responses.
 */
class PropertyDetailsUtils {

    /**
     * Actions a column cell can trigger. getOnClickFunction matches a cell's action string against
     * these object names exactly and case-sensitively, so renaming an object changes which
     * response values resolve to it.
     */
    sealed class OnClickFunction {
        object didTapFavorite : OnClickFunction()
        object setPriceTracker : OnClickFunction()
        object jumpToFinanceForm : OnClickFunction()
        object toggleSectionCollapse : OnClickFunction()
        object driveDirectionsTap : OnClickFunction()
        object toggleShowing : OnClickFunction()
        object showTextWithViewController : OnClickFunction()
        object phoneClicked : OnClickFunction()
    }

    /**
     * Fields shared by every cell model: the source cell and a row height. The 40.0 default
     * survives only where getListItem leaves cellHeight alone, as for
     * VPLeftImageLabelTableViewCell. Most branches overwrite it, and the column, map, gallery,
     * line break and directions branches set it to null when cell.ch is missing.
     */
    open class BaseCellItemData() {
        var cell: CELLS? = null
        var cellHeight: Double? = 40.0
    }

    /**
     * One subclass per kind of cell built in getListItem; the button and left image label branches
     * use BaseCellItemData directly instead.
     */
    sealed class CellItemData: BaseCellItemData() {

        class Gallery(val listImages: List<String>): CellItemData()

        /**
         * onClickFunction and bgColor are vars because getListItem fills them after construction,
         * from cell.a and cell.bg.
         */
        abstract class BaseColumn(var onClickFunction: OnClickFunction? = null, var bgColor: String? = null): CellItemData()
        class OneColumn(val htmlText: String, val align1: Int): BaseColumn()
        class TwoColumn(val htmlText1: String, val htmlText2: String,
                        val align1: Int, val align2: Int): BaseColumn()
        class ThreeColumn(val htmlText1: String, val htmlText2: String,
                          val htmlText3: String, val align1: Int,
                          val align2: Int, val align3: Int): BaseColumn()
        class FourColumn(val htmlText1: String, val htmlText2: String,
                        val htmlText3: String, val htmlText4: String,
                        val align1: Int, val align2: Int,
                        val align3: Int, val align4: Int): BaseColumn()

        /**
         * getListItem always builds this with the favorite icon and didTapFavorite; only the text
         * and width come from the cell.
         */
        class RightImageLabel(val htmlText: String,
                              val imageIconResId: Int, val width: Double,
                              val onClickFunction: OnClickFunction? = null): CellItemData()

        /**
         * height is kept apart from the inherited cellHeight; getListItem sets both from cell.ch,
         * but only height falls back to 44.0 when ch is missing.
         */
        class LineBreak(val height: Double? = 44.0, val lineColor: String? = null,
                        val bgColor: String? = null, val alpha: Double? = 1.0): CellItemData()

        /**
         * collapsed is mutable and starts from the table's COLLAPSED flag; listItems holds every
         * converted cell of the table, including the title cell itself.
         */
        class ExpandableTitle(val htmlText1: String, val align1: Int,
                              var collapsed: Boolean, val tintColor: String,
                              val listItems: List<UIPropertyDetailsBaseItem>): CellItemData()

        /**
         * isSatellite is a var with a false default; getListItem leaves it at false.
         */
        class MapViewData(val markerLat: Double,
                          val markerLng: Double,
                          val markerIconRes: Int,
                          var isSatellite: Boolean = false): CellItemData()

        class DrivingDirectionsData(val markerLat: Double,
                                    val markerLng: Double,
                                    val locationName: String): CellItemData()

        class POIMapData(val markerLat: Double,
                                    val markerLng: Double,): CellItemData()

        class MortgageData(): CellItemData()

        /**
         * required is a var; the three name flags are derived from placeholder text in getListItem
         * and can be true together if the text holds more than one keyword.
         */
        class SendMeInfoEditTextData(var required: Boolean = false,
                                     val isFirstName: Boolean = false,
                                     val isLastName: Boolean = false,
                                     val isEmailAddress: Boolean = false): CellItemData()

        class CheckBoxData(var isChecked: Boolean = false): CellItemData()

    }

    /**
     * Builds the item list in response order. The first cell of each table decides how the whole
     * table is handled; later cells' n values matter only inside getListItem. A null TABLE or a
     * table with null CELLS contributes nothing, so an empty response still yields a list holding
     * one UIVPEmptyItem.
     */
    fun extractPropertyDetailsItems(propertyDetailsResponse: PropertyDetailsResponse,
                                    fragmentManager : FragmentManager,
                                    lifecycleOwner : LifecycleOwner,
                                    viewModel : RSearchViewModel,
                                    onItemClick : Function1<ClickedAction, Unit>): List<UIPropertyDetailsBaseItem> {
        val list = mutableListOf<UIPropertyDetailsBaseItem>()

        propertyDetailsResponse.TABLE?.forEach { table ->
            val cellType = table.CELLS?.firstOrNull()?.n
            when (cellType) {
                VPExpandableTitleCell -> {
                    val collapsedList = mutableListOf<UIPropertyDetailsBaseItem>()

                    table.CELLS?.forEach {
                        // Each cell receives its table's ID before conversion, since the models
                        // hold a reference to the cell and read it from there.
                        it.ID = table.ID
                        // The title cell is converted too; getListItem has no branch for
                        // VPExpandableTitleCell, so it becomes a UIVPEmptyItem at the head of the
                        // nested list.
                        collapsedList.add(getListItem(it, fragmentManager,
                            propertyDetailsResponse, lifecycleOwner, viewModel, onItemClick))
                    }

                    // Title text, alignment and tint come from the first cell only, defaulting to
                    // an empty title, alignment 0 and "#FFFFFF".
                    val title = table.CELLS?.firstOrNull()?.v1 ?: ""
                    val align = table.CELLS?.firstOrNull()?.a1 ?: 0
                    val tintColor = table.CELLS?.firstOrNull()?.ic ?: "#FFFFFF"
                    val collapsedItems = collapsedList.toList()
                    // Only the exact string "YES" starts the section collapsed; "yes", null or any
                    // other value leaves it expanded.
                    val isCollapsed = table.COLLAPSED == "YES"

                    val expandableTitle = CellItemData.ExpandableTitle(title, align,
                        isCollapsed, tintColor, collapsedItems)

                    // The nested items were already built with the same onItemClick, so clicks
                    // inside the section and on its title reach one callback.
                    list.add(UIVPExpandableItem(expandableTitle, onItemClick = onItemClick))
                }
                else -> {
                    // Cells of non-title tables are added directly, one item per cell, keeping
                    // their order.
                    table.CELLS?.forEach {
                        it.ID = table.ID
                        list.add(getListItem(it, fragmentManager,
                            propertyDetailsResponse, lifecycleOwner, viewModel, onItemClick))
                    }
                }
            }
        }

        // A UIVPEmptyItem is always appended after all tables, whatever the response holds.
        list.add(UIVPEmptyItem())
        return list
    }

    /**
     * Maps one cell to an item by exact match of cell.n against the companion constants. A null n
     * becomes "" and, like any unknown name, falls to UIVPEmptyItem, so an unrecognized type
     * yields an item rather than an exception here. Column branches default missing text to "",
     * alignment to 0 and background to "#FFFFFF".
     */
    fun getListItem(cell: CELLS, fragmentManager: FragmentManager,
                    propertyDetailsResponse: PropertyDetailsResponse,
                    lifecycleOwner: LifecycleOwner,
                    viewModel: RSearchViewModel,
                    onItemClick : Function1<ClickedAction, Unit>
    ) : UIPropertyDetailsBaseItem {
        return when (cell.n ?: "") {
            VPThreeColumnTableViewCell -> {
                val threeColumnItem = CellItemData.ThreeColumn(
                    htmlText1 = cell.v1 ?: "",
                    htmlText2 = cell.v2 ?: "",
                    htmlText3 = cell.v3 ?: "",
                    align1 = cell.a1 ?: 0,
                    align2 = cell.a2 ?: 0,
                    align3 = cell.a3 ?: 0
                )
                // An absent action becomes "", which matches no object name, so onClickFunction
                // stays null.
                threeColumnItem.onClickFunction = getOnClickFunction(cell.a ?: "")
                threeColumnItem.bgColor = cell.bg ?: "#FFFFFF"
                // No fallback here: a missing ch replaces the 40.0 default with null, and the same
                // holds in the other column branches.
                threeColumnItem.cellHeight = cell.ch?.toDouble()
                threeColumnItem.cell = cell

                UIVPPolyColumnItem(threeColumnItem, propertyDetailsResponse)
            }
            VPFourColumnTableViewCell -> {
                val fourColumnItem = CellItemData.FourColumn(
                    htmlText1 = cell.v1 ?: "",
                    htmlText2 = cell.v2 ?: "",
                    htmlText3 = cell.v3 ?: "",
                    htmlText4 = cell.v4 ?: "",
                    align1 = cell.a1 ?: 0,
                    align2 = cell.a2 ?: 0,
                    align3 = cell.a3 ?: 0,
                    align4 = cell.a4 ?: 0
                )
                fourColumnItem.onClickFunction = getOnClickFunction(cell.a ?: "")
                fourColumnItem.bgColor = cell.bg ?: "#FFFFFF"
                fourColumnItem.cellHeight = cell.ch?.toDouble()
                fourColumnItem.cell = cell

                UIVPPolyColumnItem(fourColumnItem, propertyDetailsResponse)
            }
            VPTwoColumnTableViewCell -> {
                val twoColumnItem = CellItemData.TwoColumn(
                    cell.v1 ?: "",
                    cell.v2 ?: "",
                    cell.a1 ?: 0,
                    cell.a2 ?: 0
                )
                twoColumnItem.onClickFunction = getOnClickFunction(cell.a ?: "")
                twoColumnItem.bgColor = cell.bg ?: "#FFFFFF"
                twoColumnItem.cellHeight = cell.ch?.toDouble()
                twoColumnItem.cell = cell

                UIVPPolyColumnItem(twoColumnItem, propertyDetailsResponse)
            }
            VPOneColumnTableViewCell -> {
                val oneColumnItem = CellItemData.OneColumn(
                    cell.v1 ?: "",
                    cell.a1 ?: 0
                )
                oneColumnItem.onClickFunction = getOnClickFunction(cell.a ?: "")
                oneColumnItem.bgColor = cell.bg ?: "#FFFFFF"
                oneColumnItem.cellHeight = cell.ch?.toDouble()
                oneColumnItem.cell = cell

                UIVPPolyColumnItem(oneColumnItem, propertyDetailsResponse)
            }
            VPMapTableViewCell -> {
                // Only the exact status "Active" gets the active sign; any other value, including
                // null, gets the sold sign.
                val imageRes = if (cell.l_LISTINGSTATUS == "Active") R.drawable.sign_active else R.drawable.sign_sold
                // Missing coordinates become 0.0, so the marker is placed at latitude 0, longitude
                // 0 rather than left out.
                val mapViewData = CellItemData.MapViewData(
                    markerLat = cell.LL_RES_LAT?.toDouble() ?: 0.0,
                    markerLng = cell.LL_RES_LONG?.toDouble() ?: 0.0,
                    markerIconRes = imageRes
                )
                mapViewData.cellHeight = cell.ch?.toDouble()
                mapViewData.cell = cell

                UIVPMapViewItem(mapViewData, fragmentManager)
            }
            VPPOIMapTableViewCell -> {
                val mapViewData = CellItemData.POIMapData(
                    markerLat = cell.LL_RES_LAT?.toDouble() ?: 0.0,
                    markerLng = cell.LL_RES_LONG?.toDouble() ?: 0.0
                )
                mapViewData.cellHeight = cell.ch?.toDouble()
                mapViewData.cell = cell

                // Only this branch hands the view model to its item; it also passes
                // lifecycleOwner, as the gallery branch does.
                UIVPPOIMapItem(mapViewData, fragmentManager, lifecycleOwner, viewModel)
            }
            VPFixedRightImageLabelTableViewCell -> {
                // width falls back to 200.0 when cell.eqc is null.
                val imageLabelItem = CellItemData.RightImageLabel(
                    htmlText = cell.v1 ?: "",
                    imageIconResId = R.drawable.favorite_icon,
                    width = cell.eqc?.toDouble() ?: 200.0,
                    onClickFunction = OnClickFunction.didTapFavorite
                )
                imageLabelItem.cellHeight = cell.ch?.toDouble()
                imageLabelItem.cell = cell

                UIVPImageLabelItem(imageLabelItem, onItemClick = onItemClick)
            }
            VPLineBreakCell -> {
                // Example: with ch absent, height is 44.0 but cellHeight is null; with ch 10, both
                // become 10.0. A missing c gives "#000000" and a missing alpha gives 1.0.
                val lineBreakItem = CellItemData.LineBreak(
                    height = cell.ch?.toDouble() ?: 44.0,
                    lineColor = cell.c ?: "#000000",
                    bgColor = cell.bg ?: "#FFFFFF",
                    alpha = cell.alpha ?: 1.0
                )
                lineBreakItem.cellHeight = cell.ch?.toDouble()
                lineBreakItem.cell = cell

                UIVPLineBreakItem(lineBreakItem)
            }
            VPDriveDirectionsTableViewCell -> {
                val driveDirectionsItem = CellItemData.DrivingDirectionsData(
                    markerLat = cell.LL_RES_LAT?.toDouble() ?: 0.0,
                    markerLng = cell.LL_RES_LONG?.toDouble() ?: 0.0,
                    locationName = cell.l_LISTINGADDR1 ?: ""
                )
                driveDirectionsItem.cellHeight = cell.ch?.toDouble()
                driveDirectionsItem.cell = cell

                UIVPDrivingDirectionsItem(driveDirectionsItem)
            }
            VPInlineMortgageCell -> {
                // The mortgage model carries no fields of its own beyond the cell and height.
                val mortgageItem = CellItemData.MortgageData()
                mortgageItem.cellHeight = cell.ch?.toDouble()
                mortgageItem.cell = cell
                UIVPInlineMortgageItem(mortgageItem)
            }
            VPSingleButtonTableViewCell -> {
                val buttonCellData = BaseCellItemData()
                buttonCellData.cell = cell
                // The button, checkbox and edit text branches fall back to 0.0 when ch is missing,
                // unlike the column branches, which leave null.
                buttonCellData.cellHeight = cell.ch?.toDouble() ?: 0.0
                UIVPRequestInfoButtonItem(buttonCellData, onItemClick = onItemClick)
            }
            VPCheckBoxTableViewCell -> {
                val checkBoxData = CellItemData.CheckBoxData()
                checkBoxData.cell = cell
                checkBoxData.cellHeight = cell.ch?.toDouble() ?: 0.0
                UIVPRequestInfoCheckboxItem(checkBoxData, onItemClicked = onItemClick)
            }
            VPSingeValueTextViewEditTableViewCell -> {
                // A placeholder ending in '*' marks the field as required. A null or empty
                // placeholder gives false.
                val isRequired = cell.PH1?.lastOrNull() == '*'
                val sendMeInfoEditTextData = CellItemData.SendMeInfoEditTextData(isRequired)
                sendMeInfoEditTextData.cell = cell
                sendMeInfoEditTextData.cellHeight = cell.ch?.toDouble() ?: 0.0
                UIVPRequestInfoMLEditTextItem(sendMeInfoEditTextData, onItemClicked = onItemClick)
            }
            VPSingleValueEditTableViewCell -> {
                // Example: PH1 "First Name*" gives required true and isFirstName true; "Email"
                // gives only isEmailAddress. The contains checks are case-sensitive, and a null
                // PH1 leaves every flag false.
                val isRequired = cell.PH1?.lastOrNull() == '*'
                val sendMeInfoEditTextData = CellItemData.SendMeInfoEditTextData(
                    required = isRequired,
                    isFirstName = cell.PH1?.contains("First") ?: false,
                    isLastName = cell.PH1?.contains("Last") ?: false,
                    isEmailAddress = cell.PH1?.contains("Email") ?: false
                )
                sendMeInfoEditTextData.cell = cell
                sendMeInfoEditTextData.cellHeight = cell.ch?.toDouble() ?: 0.0
                UIVPRequestInfoSingleEditTextItem(sendMeInfoEditTextData, onItemClicked = onItemClick)
            }
            VPLeftImageLabelTableViewCell -> {
                // No cellHeight is set, so this model keeps the 40.0 default.
                val data = BaseCellItemData()
                data.cell = cell
                UIVPLeftImageLabelTableViewItem(data)
            }
            VPGalleryCell -> {
                // as? checks only that cell.l is a List; element types are erased at runtime, so
                // non-String elements are not caught here. A null or non-List l yields an empty
                // list.
                val listImages = (cell.l as? List<String>) ?: mutableListOf()
                val galleryItem = CellItemData.Gallery(listImages)
                galleryItem.cellHeight = cell.ch?.toDouble()
                galleryItem.cell = cell

                UIPropertyDetailsGalleryItem(propertyDetailsResponse, galleryItem,
                    fragmentManager, lifecycleOwner, onItemClick)
            }
            else -> UIVPEmptyItem()
        }
    }

    /**
     * Cell type names are compared exactly with cell.n, and each value equals its constant's name;
     * changing a value changes which cells are recognized.
     */
    companion object {
        const val VPThreeColumnTableViewCell = "VPThreeColumnTableViewCell"
        const val VPFourColumnTableViewCell = "VPFourColumnTableViewCell"
        const val VPTwoColumnTableViewCell = "VPTwoColumnTableViewCell"
        const val VPOneColumnTableViewCell = "VPOneColumnTableViewCell"
        const val VPFixedRightImageLabelTableViewCell = "VPFixedRightImageLabelTableViewCell"
        const val VPLeftImageLabelTableViewCell = "VPLeftImageLabelTableViewCell"
        const val VPLineBreakCell = "VPLineBreakCell"
        const val VPInlineMortgageCell = "VPInlineMortgageCell"
        const val VPMapTableViewCell = "VPMapTableViewCell"
        const val VPPOIMapTableViewCell = "VPPOIMapTableViewCell"
        const val VPDriveDirectionsTableViewCell = "VPDriveDirectionsTableViewCell"
        const val VPGalleryCell = "VPGalleryCell"
        const val VPSingeValueTextViewEditTableViewCell = "VPSingeValueTextViewEditTableViewCell"
        const val VPCheckBoxTableViewCell = "VPCheckBoxTableViewCell"
        const val VPSingleButtonTableViewCell = "VPSingleButtonTableViewCell"
        const val VPSingleValueEditTableViewCell = "VPSingleValueEditTableViewCell"
        const val VPExpandableTitleCell = "VPExpandableTitleCell"

        // Finds the OnClickFunction object whose simple class name equals the given action name
        fun getOnClickFunction(functionString: String) : OnClickFunction? {
            // Walks every nested class of OnClickFunction through Kotlin reflection and compares
            // its simpleName with the input. Example: "toggleShowing" returns
            // OnClickFunction.toggleShowing, while "ToggleShowing" or "" returns null.
            var onClickFunction: OnClickFunction? = null
            OnClickFunction::class.nestedClasses.forEach {
                if (it.simpleName == functionString) {
                    // The cast holds because every nested class declared in OnClickFunction is an
                    // object; names are unique, so at most one iteration assigns, though the loop
                    // does not stop early.
                    onClickFunction = it.objectInstance as OnClickFunction
                }
            }
            return onClickFunction
        }
    }

}
