package ad.model

import serialization.PromoTracking

/**
 * Unlike the other requests, every field here is required and non-null.
 */
data class EvtavioEventRequest(
    @field:PromoTracking("session") val session: Session,
    @field:PromoTracking("type") val type: String,
    @field:PromoTracking("device") val device: EventDevice
)
