/*
 * Describes the device as JSON, nesting Platform and AdvertisingId along with type, language and
 * audio state.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class Device(
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("platform") val platform: Platform? = null,
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("advertising_id") val advertisingId: AdvertisingId? = null,
    @field:SerializedName("language") val language: String? = null,
    @field:SerializedName("volume") val volume: Float? = null,
    @field:SerializedName("silent_mode") val silentMode: Boolean? = false
)
