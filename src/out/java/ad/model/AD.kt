package ad.model

import serialization.PromoTracking

/**
 * Every field defaults to null, so AD() sets nothing.
 */
data class AD(
    @field:PromoTracking("test") val test: Boolean? = null,
    @field:PromoTracking("placement") val placement: String? = null,
    @field:PromoTracking("max_duration") val maxDuration: Int? = null,
    @field:PromoTracking("banner") val banner: Banner? = null
)
