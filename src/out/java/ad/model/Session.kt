package ad.model

import serialization.PromoTracking

/**
 * Session() has a null id, and EvtavioAdRequest uses that by default.
 */
data class Session(
    @field:PromoTracking("id") val id: String? = null
)
