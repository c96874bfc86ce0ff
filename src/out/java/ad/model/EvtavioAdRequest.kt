/*
 * Top-level ad request body that bundles app, SDK, device, ad slot, COPPA, consent and session
 * data.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class EvtavioAdRequest(
    @field:SerializedName("app") val app: App? = App(),
    @field:SerializedName("sdk") val sdk: Sdk? = Sdk(),
    @field:SerializedName("device") val device: Device? = Device(),
    @field:SerializedName("ad") val ad: AD? = AD(),
    @field:SerializedName("coppa") val coppa: Boolean = false,
    @field:SerializedName("consent") val consent: Consent? = null,
    @field:SerializedName("session") val session: Session = Session()
)
