package ad.model

import serialization.PromoTracking

/**
 * name and version default to null, so Sdk() carries neither.
 */
data class Sdk(
    @field:PromoTracking("name") val name: String? = null,
    @field:PromoTracking("version") val version: String? = null
)
