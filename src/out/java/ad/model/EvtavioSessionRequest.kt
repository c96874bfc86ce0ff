package ad.model

import serialization.PromoTracking

/**
 * Same app, sdk and device defaults as EvtavioAdRequest, but without ad data.
 */
data class EvtavioSessionRequest(
    @field:PromoTracking("app") val app: App? = App(),
    @field:PromoTracking("sdk") val sdk: Sdk? = Sdk(),
    @field:PromoTracking("device") val device: Device? = Device()
)
