/*
 * Shows an inline mortgage breakdown for one listing. Each bind builds a new MortgageCalculator
 * from the cell's taxes and price strings, then copies its formatted payments, rate, term,
 * insurance, taxes and PMI figures into the layout's text views. When AppDefaults enables
 * LeadBooster tracking, the same pass also posts the down payment, price, rate and term through
 * LeadBoosterUtils, which is injected with Koin. The base receives an empty click handler, so the
 * row reacts to no taps.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xwray.groupie.GroupieViewHolder

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculator
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPInlineMortgageItem(val itemData: PropertyDetailsUtils.CellItemData.MortgageData) : UIPropertyDetailsBaseItem(itemData, {}), KoinComponent {
    // Replaced on every bind. populateView reads this field, so it must be assigned before
    // populateView runs.
    var mortgageCalculator: MortgageCalculator? = null
    // Koin resolves this lazily, so the lookup happens only the first time tracking actually
    // posts.
    private val leadBoosterUtils: Lazy<LeadBoosterUtils> = inject()

    override fun getLayout() = R.layout.vp_inline_mortgage_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val rootLayout = findViewById<LinearLayout>(R.id.rootLayout)
            super.setup(viewHolder, rootLayout)
            // Taxes are set inside the constructor's apply and price right after, both before any
            // figure is read.
            mortgageCalculator = MortgageCalculator(viewHolder.itemView.context).apply {
                propertyTaxesString = itemData.cell?.getTAXES()
            }
            mortgageCalculator?.apply {
                purchasePriceString = itemData.cell?.getPRICE()
            }
            populateView(this)
        }
    }

    private fun populateView(view: View) {
        view.apply {
            findViewById<TextView>(R.id.headerTotalPaymentString).text = mortgageCalculator?.totalPaymentString()
            findViewById<TextView>(R.id.purchasePrice).text = mortgageCalculator?.purchasePriceString()
            findViewById<TextView>(R.id.downPaymentLabel).text = mortgageCalculator?.downPaymentString()
            findViewById<TextView>(R.id.mortgageAmount).text = mortgageCalculator?.loanAmountString()
            findViewById<TextView>(R.id.mortgageRate).text = mortgageCalculator?.rateString()
            findViewById<TextView>(R.id.mortgageTerm).text = mortgageCalculator?.termString()
            findViewById<TextView>(R.id.insurance).text = mortgageCalculator?.insuranceString()
            // Only this view and insurancePayment use a safe call, so the layout may omit them
            // without failing.
            findViewById<TextView>(R.id.taxes)?.text = mortgageCalculator?.propertyTaxesString()
            findViewById<TextView>(R.id.mortgagePaymentTotal).text = mortgageCalculator?.mortgagePaymentString()
            findViewById<TextView>(R.id.mortgagePaymentTaxes).text = mortgageCalculator?.taxPaymentString()
            findViewById<TextView>(R.id.mortgagePaymentPMI).text = mortgageCalculator?.pmiPaymentString()
            findViewById<TextView>(R.id.insurancePayment)?.text = mortgageCalculator?.insurancePaymentString()
            // Runs on every bind, so a row that is rebound while scrolling posts the event again.
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                val data = mutableMapOf<String, Any?>()
                data["downpayment"] = mortgageCalculator?.downPaymentPercentString()
                data["price"] = mortgageCalculator?.purchasePrice
                data["rate"] = mortgageCalculator?.rate
                data["term"] = mortgageCalculator?.termString()
                leadBoosterUtils.value.postProperty(data, "realestate.calculatedMortgagePayment")
            }
        }
    }
}
