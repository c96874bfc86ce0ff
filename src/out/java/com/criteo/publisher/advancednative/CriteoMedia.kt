/*
 * Holds the image URL of an ad's media, serialized by Moshi under the JSON key imageUrl, with a
 * static create factory that Java callers can invoke directly.
 */
package com.criteo.publisher.advancednative

import androidx.annotation.Keep
import com.criteo.publisher.annotation.Internal
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.net.URL

/**
 * Data model which encapsulates the media content in an ad.
 */
@Keep
@JsonClass(generateAdapter = true)
data class CriteoMedia(
    @field:Internal("AdMob Adapter")
    @Json(name = "imageUrl")
    val imageUrl: URL
) {

    companion object {
        @JvmStatic
        fun create(imageUrl: URL): CriteoMedia {
            return CriteoMedia(imageUrl = imageUrl)
        }
    }
}
