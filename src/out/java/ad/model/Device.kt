package ad.model

import serialization.PromoTracking

/**
 * All fields default to null except silentMode, which defaults to false yet still accepts null.
 */
data class Device(
    @field:PromoTracking("id") val id: String? = null,
    @field:PromoTracking("platform") val platform: Platform? = null,
    @field:PromoTracking("type") val type: String? = null,
    @field:PromoTracking("advertising_id") val advertisingId: AdvertisingId? = null,
    @field:PromoTracking("language") val language: String? = null,
    @field:PromoTracking("volume") val volume: Float? = null,
    @field:PromoTracking("silent_mode") val silentMode: Boolean? = false
)
