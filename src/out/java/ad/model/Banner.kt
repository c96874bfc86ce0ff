/*
 * Banner dimensions serialized as width and height; each is null when not given.
 */
package ad.model

import com.google.gson.annotations.SerializedName

data class Banner(
    @field:SerializedName("width") val width: Int? = null,
    @field:SerializedName("height") val height: Int? = null
)
