/*
 * Sets the price period, which SubscriptionConfigData leaves null by default.
 */
package config

/** The period every option's price is shown for. */
enum class PriceLabelStyle {
    ANNUAL,
    MONTHLY,
    WEEKLY,
}
