/*
 * Describes the requested ad slot as JSON: test flag, placement, maximum duration and a nested
 * Banner size.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class AD(
    @field:SerializedName("test") val test: Boolean? = null,
    @field:SerializedName("placement") val placement: String? = null,
    @field:SerializedName("max_duration") val maxDuration: Int? = null,
    @field:SerializedName("banner") val banner: Banner? = null
)
