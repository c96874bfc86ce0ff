package ad.model

import serialization.PromoTracking

/**
 * No range check here, so zero or negative width and height pass.
 */
data class Banner(
    @field:PromoTracking("width") val width: Int? = null,
    @field:PromoTracking("height") val height: Int? = null
)
