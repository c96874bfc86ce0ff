package ad.model

import com.google.gson.annotations.SerializedName

/**
 * Privacy consent signals: the CCPA string and the GDPR consent details.
 */
data class Consent(
    @field:SerializedName("ccpa") val ccpa: String? = null,
    @field:SerializedName("gdpr") val gdpr: Gdpr? = null
)
