/*
 * Event report body; every field is required, with no defaults, unlike EvtavioAdRequest.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class EvtavioEventRequest(
    @field:SerializedName("session") val session: Session,
    @field:SerializedName("type") val type: String,
    @field:SerializedName("device") val device: EventDevice
)
