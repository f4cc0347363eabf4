package org.vp.android.apps.search.listingsearch.helpers

import org.vp.android.apps.search.common.helpers.StringHelper

/**
 * The mortgage settings the backend serves (the bootstrap's MC_APP_URL): yearly rate in percent,
 * term in years, down payment in percent of the price, yearly insurance in dollars, yearly property
 * tax and PMI rates in percent. A missing value is 0.
 */
class MortgageCalculatorDefaults private constructor() {

    var rate = 0.0
        private set
    var term = 0.0
        private set
    var downPaymentPercent = 0.0
        private set
    var insurance = 0.0
        private set
    var propertyTaxRate = 0.0
        private set
    var pmiRate = 0.0
        private set

    fun init(defaults: Map<*, *>) {
        rate = StringHelper.doubleValue(defaults["RATE"])
        term = StringHelper.doubleValue(defaults["TERM"])
        downPaymentPercent = StringHelper.doubleValue(defaults["DOWN_PAYMENT_PERCENT"])
        insurance = StringHelper.doubleValue(defaults["INSURANCE"])
        propertyTaxRate = StringHelper.doubleValue(defaults["PROPERTY_TAX_RATE"])
        pmiRate = StringHelper.doubleValue(defaults["PMI_RATE"])
    }

    companion object {
        private val instance = MortgageCalculatorDefaults()

        @JvmStatic
        fun getInstance() = instance
    }
}
