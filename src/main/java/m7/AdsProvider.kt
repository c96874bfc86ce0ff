/*
 * Host-app contract the SDK queries for ad settings: on or off, ad unit ids, ad count,
 * personalisation, the consent script, and a callback for when consent is settled.
 */
package m7

/**
 * What the host app tells the SDK about ads and consent (the app's ConsentProvider).
 */
interface AdsProvider {
    fun isEnabled(): Boolean

    fun getConsentScript(): String

    fun getAdUnitIds(): List<String>

    fun canShowPersonalizedAds(): Boolean

    fun getAdCount(): Int

    /**
     * Runs the callback once the user's consent is known.
     */
    fun waitForConsent(onConsentProvided: () -> Unit)
}
