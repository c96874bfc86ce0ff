package ad.model

import com.google.gson.annotations.SerializedName

/**
 * Session() has a null id, and EvtavioAdRequest uses that by default.
 */
data class Session(
    @field:SerializedName("id") val id: String? = null
)
