package ad.model

import com.google.gson.annotations.SerializedName

/**
 * GDPR consent data: the consent string and whether consent was given.
 */
data class Gdpr(
    @field:SerializedName("value") val value: String? = null,
    @field:SerializedName("consent") val consent: Boolean = false
)
