/*
 * Extension functions that read prices, trial length and plan period from Play Billing
 * ProductDetails for the subscription tray. For a subscription, the last pricing phase is the
 * renewal price and a zero-priced phase is the trial. A one-time product falls back to its
 * one-time offer. Prices are converted between periods through resolvePlanPeriod and timesPerYear,
 * then formatted in the product's currency.
 */
package billing

import com.android.billingclient.api.ProductDetails
import period.PlanPeriod
import period.resolvePlanPeriod
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.max
import kotlin.math.roundToInt

// A subscription is shown, and bought (BillingClientWrapper.initiatePurchaseFlow), with its first
// offer. A one-time product has no phases and shows its one-time price.

private val ProductDetails.offerPhases: List<ProductDetails.PricingPhase>
    get() = subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList.orEmpty()

/** The phase the plan renews at: the last one of the offer. */
internal val ProductDetails.recurringPhase: ProductDetails.PricingPhase?
    get() = offerPhases.lastOrNull()

/**
 * Any zero-priced phase counts as the free trial, and the first one found wins.
 */
private val ProductDetails.freePhase: ProductDetails.PricingPhase?
    get() = offerPhases.firstOrNull { it.priceAmountMicros == 0L }

fun ProductDetails.getPrice(): String =
    recurringPhase?.formattedPrice ?: oneTimePurchaseOfferDetails?.formattedPrice ?: ""

/** The price in micros. */
fun ProductDetails.getPriceAmount(): Long =
    recurringPhase?.priceAmountMicros ?: oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L

fun ProductDetails.getCurrencyCode(): String =
    recurringPhase?.priceCurrencyCode ?: oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""

/** Micros to currency units. */
fun Long.normalize(): Double = this / 1_000_000.0

/** The price over [period]: a monthly 5.00 is 60.00 over a year. Unknown periods stay as they are. */
fun ProductDetails.getPriceForPeriod(period: PlanPeriod): Double {
    val price = getPriceAmount().normalize()
    // A product whose own period can't be resolved returns its price unconverted.
    val ownPeriod = resolvePlanPeriod() ?: return price
    // Multiplying by the product's own periods per year gives a yearly amount, and dividing by the
    // target's periods per year spreads it over the target period.
    return price * ownPeriod.timesPerYear / period.timesPerYear
}

/** How much less [price] is than [fullPrice], in whole percent. */
fun discountPercent(fullPrice: Double, price: Double): Int =
    if (fullPrice <= 0.0) 0 else ((1.0 - price / fullPrice) * 100.0).roundToInt()

/** An amount in currency units, formatted in [currencyCode] (the locale's currency if unknown). */
fun formatCrossedOut(amount: Double, currencyCode: String): String {
    // Grouping and symbol placement follow the device's default locale, and only the currency is
    // swapped.
    val numberFormat = NumberFormat.getCurrencyInstance()
    try {
        // Currency.getInstance throws for a code it doesn't know, and the empty catch then keeps
        // the locale's currency.
        numberFormat.currency = Currency.getInstance(currencyCode)
    } catch (ex: Exception) {
    }
    return numberFormat.format(amount)
}

private fun ProductDetails.getPriceTextForPeriod(period: PlanPeriod): String =
    formatCrossedOut(getPriceForPeriod(period), getCurrencyCode())

/** A monthly plan's price over a year. */
fun ProductDetails.getMonthlyPeriodText(): String = getPriceTextForPeriod(PlanPeriod.ANNUAL)

/** A weekly plan's price over a year. */
fun ProductDetails.getWeeklyPeriodText(): String = getPriceTextForPeriod(PlanPeriod.ANNUAL)

/** An annual plan's price over a month. */
fun ProductDetails.getAnnualText(): String = getPriceTextForPeriod(PlanPeriod.MONTHLY)

/** A weekly plan's price over a month. */
fun ProductDetails.getWeeklyText(): String = getPriceTextForPeriod(PlanPeriod.MONTHLY)

/** A monthly plan's price over a week. */
fun ProductDetails.getMonthlyText(): String = getPriceTextForPeriod(PlanPeriod.WEEKLY)

/** An annual plan's price over a week. */
fun ProductDetails.getBaseText(): String = getPriceTextForPeriod(PlanPeriod.WEEKLY)

fun ProductDetails.hasFreeTrial(): Boolean = freePhase != null

/** The days of the free phase (a month counts 30 days, a year 365); 0 without one. */
fun ProductDetails.getTrialDays(): Int {
    val phase = freePhase ?: return 0
    // Matches a date-only ISO 8601 period such as P1W or P3D. Any other text, including one with
    // time parts, gives 0.
    val match = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(phase.billingPeriod) ?: return 0
    // A part the period leaves out reads as 0.
    val (years, months, weeks, days) = match.destructured.toList().map { it.toIntOrNull() ?: 0 }
    // For example, P1W with 2 billing cycles is 7 × 2 = 14 days, and P1M with 1 cycle is 30. A
    // cycle count of 0 counts once.
    return (years * 365 + months * 30 + weeks * 7 + days) * max(1, phase.billingCycleCount)
}

/** The trial's days as text, empty without a trial. */
fun ProductDetails.getTrialText(): String = if (hasFreeTrial()) getTrialDays().toString() else ""

/**
 * These checks compare against resolvePlanPeriod, so a product whose period can't be resolved is
 * none of the three.
 */
val ProductDetails.isYearly: Boolean get() = resolvePlanPeriod() == PlanPeriod.ANNUAL

val ProductDetails.isMonthly: Boolean get() = resolvePlanPeriod() == PlanPeriod.MONTHLY

val ProductDetails.isWeekly: Boolean get() = resolvePlanPeriod() == PlanPeriod.WEEKLY

/** The price of a paid phase before the one the plan renews at; empty without one. */
val ProductDetails.introPrice: String
    get() = offerPhases.dropLast(1).firstOrNull { it.priceAmountMicros > 0L }?.formattedPrice ?: ""
