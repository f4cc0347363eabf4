/*
 * Renders one property-details row as one to four HTML-formatted text columns in a Groupie list.
 * bind first hides all four TextViews and resets them to start alignment. It then builds a
 * MortgageCalculator from the response's price and taxes, and switches on the CellItemData subtype
 * to show, fill and align only as many columns as that subtype carries. Each column's text goes
 * through setHtmlText, which puts the calculator's payment string in place of a placeholder token
 * before parsing the markup, so the calculator must exist before any column is filled. The
 * background colour and the text colour both follow the item's bgColor.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculator
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

/**
 * itemData decides how many columns appear and what they say, while propertyDetailsResponse only
 * supplies the price and taxes for the mortgage figure; the base class gets itemData and a no-op
 * lambda.
 */
class UIVPPolyColumnItem(
    val itemData: PropertyDetailsUtils.CellItemData,
    val propertyDetailsResponse: PropertyDetailsResponse,
) : UIPropertyDetailsBaseItem(itemData, { }) {
    override fun getLayout(): Int = R.layout.item_vp_poly_column
    // Null until the first bind and replaced on every bind; if it were still null, setHtmlText
    // would put an empty string where the payment figure goes.
    var mortgageCalculator: MortgageCalculator? = null
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val rootLayout = viewHolder.itemView.findViewById<LinearLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootLayout)
        viewHolder.itemView.apply {

            // Hide all the text views until they are needed
            findViewById<TextView>(R.id.tvText1).visibility = View.GONE
            findViewById<TextView>(R.id.tvText2).visibility = View.GONE
            findViewById<TextView>(R.id.tvText3).visibility = View.GONE
            findViewById<TextView>(R.id.tvText4).visibility = View.GONE

            // set default text alignment
            findViewById<TextView>(R.id.tvText1).setAlignment(3)
            findViewById<TextView>(R.id.tvText2).setAlignment(3)
            findViewById<TextView>(R.id.tvText3).setAlignment(3)
            findViewById<TextView>(R.id.tvText4).setAlignment(3)

            // Created inside bind because it needs the view's context, and placed before the when
            // block because every setHtmlText call below reads it.
            mortgageCalculator = MortgageCalculator(this.context)
            mortgageCalculator?.purchasePriceString = propertyDetailsResponse.PRICE
            mortgageCalculator?.propertyTaxesString = propertyDetailsResponse.TAXES
            // Only the matched subtype's columns are made visible, and the GONE reset above keeps
            // a recycled view that once showed four columns from keeping stale extra columns. For
            // example, TwoColumn shows tvText1 and tvText2 while tvText3 and tvText4 stay hidden.
            // Any other subtype falls to the empty else, leaving every column hidden and the
            // background untouched.
            when (itemData) {
                is PropertyDetailsUtils.CellItemData.OneColumn -> {
                    findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                    // A null bgColor falls back to white; a non-null string that Color.parseColor
                    // cannot read makes it throw IllegalArgumentException, which would stop the
                    // bind.
                    findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(
                        Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                    )
                    findViewById<TextView>(R.id.tvText1).setHtmlText(
                        itemData.htmlText, itemData.bgColor
                    )
                    findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(
                        Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                    )
                    findViewById<TextView>(R.id.tvText1).setAlignment(
                        itemData.align1
                    )
                }
                is PropertyDetailsUtils.CellItemData.TwoColumn -> {
                    // Every branch sets visibility, background, text and alignment in the same
                    // order; only the number of columns differs.
                    findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(
                        Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                    )
                    findViewById<TextView>(R.id.tvText1).setHtmlText(
                        itemData.htmlText1, itemData.bgColor
                    )
                    findViewById<TextView>(R.id.tvText2).setHtmlText(
                        itemData.htmlText2, itemData.bgColor
                    )
                    // These calls override the start alignment set before the when block, for the
                    // visible columns only.
                    findViewById<TextView>(R.id.tvText1).setAlignment(
                        itemData.align1
                    )
                    findViewById<TextView>(R.id.tvText2).setAlignment(
                        itemData.align2
                    )
                }

                is PropertyDetailsUtils.CellItemData.ThreeColumn -> {
                    findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText3).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(
                        Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                    )
                    findViewById<TextView>(R.id.tvText1).setHtmlText(
                        itemData.htmlText1, itemData.bgColor
                    )

                    findViewById<TextView>(R.id.tvText2).setHtmlText(
                        itemData.htmlText2, itemData.bgColor
                    )

                    findViewById<TextView>(R.id.tvText3).setHtmlText(
                        itemData.htmlText3, itemData.bgColor
                    )
                    findViewById<TextView>(R.id.tvText1).setAlignment(
                        itemData.align1
                    )
                    findViewById<TextView>(R.id.tvText2).setAlignment(
                        itemData.align2
                    )
                    findViewById<TextView>(R.id.tvText3).setAlignment(
                        itemData.align3
                    )
                }

                is PropertyDetailsUtils.CellItemData.FourColumn -> {
                    findViewById<TextView>(R.id.tvText1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText3).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvText4).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(
                        Color.parseColor(itemData.bgColor ?: "#FFFFFF")
                    )
                    findViewById<TextView>(R.id.tvText1).setHtmlText(
                        itemData.htmlText1, itemData.bgColor
                    )

                    findViewById<TextView>(R.id.tvText2).setHtmlText(
                        itemData.htmlText2, itemData.bgColor
                    )

                    findViewById<TextView>(R.id.tvText3).setHtmlText(
                        itemData.htmlText3, itemData.bgColor
                    )

                    findViewById<TextView>(R.id.tvText4).setHtmlText(
                        itemData.htmlText4, itemData.bgColor
                    )
                    findViewById<TextView>(R.id.tvText1).setAlignment(
                        itemData.align1
                    )
                    findViewById<TextView>(R.id.tvText2).setAlignment(
                        itemData.align2
                    )
                    findViewById<TextView>(R.id.tvText3).setAlignment(
                        itemData.align3
                    )
                    findViewById<TextView>(R.id.tvText4).setAlignment(
                        itemData.align4
                    )
                }
                else -> {}
            }

        }
    }
    // Maps the cell's numeric code to an alignment: 1 is centre, 2 is end, and any other value is
    // start, so the 3 used as a default in bind means start. VIEW_START and VIEW_END follow the
    // layout direction, so they swap sides in right-to-left locales.
    private fun TextView.setAlignment(alignment:Int) {
        when (alignment) {
            1 -> {
                this.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            2 -> {
                this.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            else -> {
                this.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
        }
    }
    // The placeholder match ignores case, so "<mort_replaceme>" is replaced too, and every
    // occurrence is replaced, not just the first. Callers always pass bgColor, so the parameter
    // default never applies, and a null bgColor gives black text. The text colour is always set
    // after the parse, so it applies to the whole text.
    private fun TextView.setHtmlText(htmlText: String, bgColor: String? = "#FFFFFF") {
        this.text = MushParser.attributedStringFromMush(
            htmlText.replace(
                oldValue = "<MORT_REPLACEME>",
                newValue = mortgageCalculator?.totalPaymentString() ?: "",
                ignoreCase = true
            )
        )
        // This is an exact string match. Only "#000000" switches the text to white, so "#000" or
        // "#FF000000" get black text like any other background.
        if(bgColor == "#000000") {
            // White text keeps the columns readable on the black background that the same bgColor
            // gave the root layout.
            this.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    android.R.color.white,
                )
            )
        } else {
            // Set explicitly, not left as is, so a recycled view that last had white text on black
            // goes back to black.
            this.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    android.R.color.black,
                )
            )
        }
    }
}
