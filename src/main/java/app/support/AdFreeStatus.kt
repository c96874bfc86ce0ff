/*
 * Stores and reads one flag; isSuppressed stays false until setAdFreePurchased(true) has stored
 * it.
 */
package app.support

/**
 * Ads stay away while the user owns the ad-free product.
 */
object AdFreeStatus {
    @JvmStatic
    fun setAdFreePurchased(purchased: Boolean) = Prefs.putValue(Prefs.AD_FREE_PRODUCT_OWNED, purchased)

    @JvmStatic
    fun isSuppressed(): Boolean = Prefs.getValue(Prefs.AD_FREE_PRODUCT_OWNED)
}
