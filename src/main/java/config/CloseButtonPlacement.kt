/*
 * Picks the close control; SubscriptionConfigData defaults to TOP_BUTTON.
 */
package config

/** Where the tray's close control is: the screen's top button, or the "not now" text below it. */
enum class CloseButtonPlacement {
    TOP_BUTTON,
    BOTTOM_TEXT,
}
