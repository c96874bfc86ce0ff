package com.torverel.trumpet.model

import z9.c_2

/**
 * In MessageSmallCellView.performAction, OPEN_EXPANDED behaves like a missing action, and the
 * other two go to PromoActionHelper.
 */
internal enum class ActionType {
    @c_2("openUrl")
    OPEN_URL,
    @c_2("openDeeplink")
    OPEN_DEEPLINK,
    @c_2("openExpanded")
    OPEN_EXPANDED
}
