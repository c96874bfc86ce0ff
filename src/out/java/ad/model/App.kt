/*
 * Identifies the host app in JSON by its bundle id and name.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class App(
    @field:SerializedName("bundle_id") val bundleId: String? = null,
    @field:SerializedName("name") val name: String? = null
)
