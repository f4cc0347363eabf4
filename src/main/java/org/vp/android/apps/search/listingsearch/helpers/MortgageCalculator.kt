package org.vp.android.apps.search.listingsearch.helpers

import android.content.Context
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.pow

/**
 * Monthly cost of buying at [purchasePrice]: principal and interest of the loan left after the down
 * payment, plus a twelfth of the yearly taxes and insurance, plus PMI while the down payment is
 * under 20%. Starts from [MortgageCalculatorDefaults]; the yearly taxes default to the tax rate of
 * the price. Inputs are set as text ("$350,000", "350000"); results are shown as dollars.
 */
class MortgageCalculator(context: Context) {

    private val defaults = MortgageCalculatorDefaults.getInstance()
    private val currency = NumberFormat.getCurrencyInstance(Locale.US).apply { maximumFractionDigits = 0 }

    var purchasePrice = 0.0
        private set
    var rate = defaults.rate
        private set
    private var term = defaults.term
    private var downPaymentPercent = defaults.downPaymentPercent
    private var insurance = defaults.insurance
    private var propertyTaxes: Double? = null

    var purchasePriceString: String?
        get() = purchasePriceString()
        set(value) {
            purchasePrice = parse(value)
        }

    /** Yearly property taxes; empty text goes back to the tax rate of the price. */
    var propertyTaxesString: String?
        get() = propertyTaxesString()
        set(value) {
            propertyTaxes = if (value.isNullOrBlank()) null else parse(value)
        }

    fun setDownPaymentString(value: String?) {
        downPaymentPercent = if (purchasePrice > 0) parse(value) * 100 / purchasePrice else 0.0
    }

    fun setDownPaymentPercentageString(value: String?) {
        downPaymentPercent = parse(value)
    }

    fun setInsuranceString(value: String?) {
        insurance = parse(value)
    }

    fun setRateString(value: String?) {
        rate = parse(value)
    }

    fun setTermString(value: String?) {
        term = parse(value)
    }

    private fun downPayment() = purchasePrice * downPaymentPercent / 100

    private fun loanAmount() = purchasePrice - downPayment()

    private fun yearlyTaxes() = propertyTaxes ?: (purchasePrice * defaults.propertyTaxRate / 100)

    private fun mortgagePayment(): Double {
        val months = term * 12
        if (months <= 0) return 0.0
        val monthlyRate = rate / 100 / 12
        if (monthlyRate == 0.0) return loanAmount() / months
        return loanAmount() * monthlyRate / (1 - (1 + monthlyRate).pow(-months))
    }

    private fun taxPayment() = yearlyTaxes() / 12

    private fun insurancePayment() = insurance / 12

    private fun pmiPayment() = if (downPaymentPercent < 20) loanAmount() * defaults.pmiRate / 100 / 12 else 0.0

    fun priceFormatter(value: Double): String = currency.format(value)

    fun purchasePriceString(): String = priceFormatter(purchasePrice)

    fun downPaymentString(): String = "${priceFormatter(downPayment())} (${downPaymentPercentString()})"

    fun downPaymentPercentString(): String = "${number(downPaymentPercent)}%"

    fun loanAmountString(): String = priceFormatter(loanAmount())

    fun rateString(): String = "${number(rate)}%"

    fun termString(): String = "${number(term)} years"

    fun insuranceString(): String = priceFormatter(insurance)

    fun propertyTaxesString(): String = priceFormatter(yearlyTaxes())

    fun mortgagePaymentString(): String = priceFormatter(mortgagePayment())

    fun taxPaymentString(): String = priceFormatter(taxPayment())

    fun insurancePaymentString(): String = priceFormatter(insurancePayment())

    fun pmiPaymentString(): String = priceFormatter(pmiPayment())

    fun totalPaymentString(): String =
        priceFormatter(mortgagePayment() + taxPayment() + insurancePayment() + pmiPayment())

    private fun number(value: Double): String =
        if (value == Math.floor(value)) value.toLong().toString() else value.toString()

    /** "$350,000", "6.5%" and "350000" all read as numbers; other text reads as 0. */
    private fun parse(value: String?): Double = value?.replace("[$,%\\s]".toRegex(), "")?.toDoubleOrNull() ?: 0.0
}
