package config

/** What the subscription tray offers and how it shows it. */
data class SubscriptionConfigData(
    val firstProductId: String,
    val secondProductId: String? = null,
    val showSecondOption: Boolean = false,
    val badgeType: BadgeType? = null,
    val priceLabelStyle: PriceLabelStyle? = null,
    val showCrossedOutPrice: Boolean = false,
    val showTextBelowCta: Boolean = false,
    val closeButtonPlacement: CloseButtonPlacement = CloseButtonPlacement.TOP_BUTTON,
    val closeDelaySeconds: Int = 0,
)
