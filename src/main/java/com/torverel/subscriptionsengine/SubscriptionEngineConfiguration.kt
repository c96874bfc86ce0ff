/*
 * Tuning values for when upgrade offers appear, switching between standard and discount prices by
 * day counts, view counts and a history window. Every field defaults to 0 except
 * showStandardBetweenDiscounts, which defaults to true.
 */
package com.torverel.subscriptionsengine

import androidx.annotation.Keep

@Keep
data class SubscriptionEngineConfiguration(
    val howOftenToShowUpgradeAtAppStartIfStandardIsActiveInDays: Int = 0,
    val howOftenToShowUpgradeAtAppStartIfDiscountIsActiveInDays: Int = 0,
    val howFarIntoHistoryToLookToDetectSessionsAndActionsInDays: Int = 0,
    val minimumSessionsAndActionsCombinedToStartShowingDiscounts: Int = 0,
    val showStandardBetweenDiscounts: Boolean = true,
    val howManyTimesUserMustSeeStandardPriceToStartShowingDiscounts: Int = 0,
    val minimumVisibilityOfStandardPlanInDays: Int = 0,
    val howManyTimesUserMustSeeDiscountPriceToGoToNextPrice: Int = 0,
    val minimumVisibilityOfDiscountPlanInDays: Int = 0
)
