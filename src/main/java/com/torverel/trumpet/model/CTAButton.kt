/*
 * Models a call-to-action button from the messages server: optional text, colours, action and a
 * rule for hiding it. Only this module can construct a CTAAction.
 */
package com.torverel.trumpet.model

data class CTAButton(
    val text: String?,
    val textColor: HexColor?,
    val backgroundColor: HexColor?,
    val androidAction: CTAAction?,
    val hide: Hide?
) {
    /**
     * The audience (free users, subscribers) in the listed apps that gets no CTA.
     */
    data class Hide(val freeUser: Boolean, val subscriber: Boolean, val apps: List<String>?)
}

class CTAAction internal constructor(internal val type: ActionType, val url: String?)
