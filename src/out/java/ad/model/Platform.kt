package ad.model

import serialization.PromoTracking

/**
 * name and version are free-form strings, and either may be null.
 */
data class Platform(
    @field:PromoTracking("name") val name: String? = null,
    @field:PromoTracking("version") val version: String? = null
)
