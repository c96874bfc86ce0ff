/*
 * Audio state for event requests; both fields are required and never null.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class EventDevice(
    @field:SerializedName("silent") val silent: Boolean,
    @field:SerializedName("volume") val volume: Float
)
