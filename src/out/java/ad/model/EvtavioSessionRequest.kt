package ad.model

import com.google.gson.annotations.SerializedName

/**
 * Same app, sdk and device defaults as EvtavioAdRequest, but without ad data.
 */
data class EvtavioSessionRequest(
    @field:SerializedName("app") val app: App? = App(),
    @field:SerializedName("sdk") val sdk: Sdk? = Sdk(),
    @field:SerializedName("device") val device: Device? = Device()
)
