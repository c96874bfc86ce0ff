package ad.model

import serialization.PromoTracking

/**
 * Privacy consent signals: the CCPA string and the GDPR consent details.
 */
data class Consent(
    @field:PromoTracking("ccpa") val ccpa: String? = null,
    @field:PromoTracking("gdpr") val gdpr: Gdpr? = null
)
