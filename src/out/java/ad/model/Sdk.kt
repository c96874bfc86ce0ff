/*
 * Name and version of the SDK, sent under the sdk key.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class Sdk(
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("version") val version: String? = null
)
