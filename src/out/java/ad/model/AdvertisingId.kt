package ad.model

import serialization.PromoTracking

/**
 * Both type and id are optional and default to null.
 */
data class AdvertisingId(
    @field:PromoTracking("type") val type: String? = null,
    @field:PromoTracking("id") val id: String? = null
)
