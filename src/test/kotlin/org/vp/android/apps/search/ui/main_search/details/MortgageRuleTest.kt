package org.vp.android.apps.search.ui.main_search.details

import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.vp.android.apps.search.listingsearch.helpers.MortgageCalculator

/** The mortgage cell's arithmetic: the standard amortised monthly payment on the loan after the down payment. */
@RunWith(RobolectricTestRunner::class)
class MortgageRuleTest {
    @After fun reset() { stopKoin() }

    @Test
    fun paymentIsTheAmortisedLoanAfterTheDownPayment() {
        val calc = MortgageCalculator(RuntimeEnvironment.getApplication()).apply {
            purchasePriceString = "$300,000"
            setDownPaymentPercentageString("20")
            setRateString("6%")
            setTermString("30")
        }
        assertEquals("$240,000", calc.loanAmountString())
        // 240,000 at 0.5 % a month over 360 months: 1,438.92.
        assertEquals("$1,439", calc.mortgagePaymentString())
        assertEquals("$0", calc.pmiPaymentString())
    }
}
