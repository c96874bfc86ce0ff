package ad.model

import serialization.PromoTracking

/**
 * GDPR consent data: the consent string and whether consent was given.
 */
data class Gdpr(
    @field:PromoTracking("value") val value: String? = null,
    @field:PromoTracking("consent") val consent: Boolean = false
)
