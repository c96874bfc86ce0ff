/*
 * Advertising identifier and its type, serialized under the keys type and id.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class AdvertisingId(
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("id") val id: String? = null
)
