package ad.model

import serialization.PromoTracking

/**
 * app, sdk, device and ad default to empty objects; consent alone defaults to null.
 */
data class EvtavioAdRequest(
    @field:PromoTracking("app") val app: App? = App(),
    @field:PromoTracking("sdk") val sdk: Sdk? = Sdk(),
    @field:PromoTracking("device") val device: Device? = Device(),
    @field:PromoTracking("ad") val ad: AD? = AD(),
    @field:PromoTracking("coppa") val coppa: Boolean = false,
    @field:PromoTracking("consent") val consent: Consent? = null,
    @field:PromoTracking("session") val session: Session = Session()
)
