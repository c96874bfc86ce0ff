/*
 * Supplies Trumpet's AdsProvider with ad settings drawn from Ivory consent, SubscriptionState and
 * AppInitTracker. isEnabled is fixed at true, and a single ad unit ID is returned.
 */
package app.setup

import android.os.Handler
import android.os.Looper
import app.support.IvoryBridge
import com.torverel.ivorysdk.core.Ivory_Java
import config.AppInitTracker
import m7.AdsProvider
import subscription.SubscriptionState

object ConsentProvider : AdsProvider {
    override fun isEnabled(): Boolean {
        return true
    }

    override fun getConsentScript(): String {
        return Ivory_Java.Instance.Consents.GetConsentJSForWebView()
    }

    override fun getAdUnitIds(): List<String> {
        return listOf("ca-app-pub-0000000000000000/0000000000")
    }

    override fun canShowPersonalizedAds(): Boolean {
        return SubscriptionState.isPersonalizedAdsAllowed()
    }

    override fun getAdCount(): Int {
        return AppInitTracker.getAdCount()
    }

    /**
     * When consent is already present, the callback runs synchronously on the caller's thread. The
     * delayed path runs the listener registration on the main thread instead.
     */
    override fun waitForConsent(onConsentProvided: () -> Unit) {
        if (IvoryBridge.isConsentProvided()) {
            onConsentProvided()
        } else {
            // Consent not available yet: register the callback after a short delay
            Handler(Looper.getMainLooper()).postDelayed(
                { IvoryBridge.addConsentListener(onConsentProvided) },
                1000
            )
        }
    }
}
