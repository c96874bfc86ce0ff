/*
 * Logs one trumpet_promo_delivered event per promo, passing the promo itself to the SDK's
 * analytics wrapper; an empty list logs nothing.
 */
package promos

import android.content.Context
import com.torverel.trumpet.model.Promo
import trumpet.Trumpet

object PromoTracking {
    /**
     * Reports each promo handed out to the app.
     */
    fun reportImpressions(context: Context, promos: List<Promo>) {
        val analytics = Trumpet.getOrCreate(context).analyticsWrapper
        for (promo in promos) {
            analytics.logEvent("trumpet_promo_delivered", promo)
        }
    }
}
