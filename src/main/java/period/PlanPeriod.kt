/*
 * Maps the renewing phase's billing period, an ISO 8601 duration string, to a plan period by exact
 * match, so a period such as P3M or P2W gives null.
 */
package period

import billing.recurringPhase
import com.android.billingclient.api.ProductDetails

/** How often a plan renews, with how many of its periods make a year. */
enum class PlanPeriod(val timesPerYear: Double) {
    WEEKLY(52.0),
    MONTHLY(12.0),
    ANNUAL(1.0),
}

/** The period of the phase the plan renews at; null for one-time products and other periods. */
fun ProductDetails.resolvePlanPeriod(): PlanPeriod? =
    when (recurringPhase?.billingPeriod) {
        "P1W" -> PlanPeriod.WEEKLY
        "P1M" -> PlanPeriod.MONTHLY
        "P1Y", "P12M" -> PlanPeriod.ANNUAL
        else -> null
    }
