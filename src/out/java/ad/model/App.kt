package ad.model

import serialization.PromoTracking

/**
 * bundleId and name are nullable, and App() leaves both null.
 */
data class App(
    @field:PromoTracking("bundle_id") val bundleId: String? = null,
    @field:PromoTracking("name") val name: String? = null
)
