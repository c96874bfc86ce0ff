/*
 * Operating system name and version, nested in Device under platform.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class Platform(
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("version") val version: String? = null
)
