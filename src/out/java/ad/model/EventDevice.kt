package ad.model

import serialization.PromoTracking

/**
 * Both fields are required, and nothing bounds the volume value.
 */
data class EventDevice(
    @field:PromoTracking("silent") val silent: Boolean,
    @field:PromoTracking("volume") val volume: Float
)
