/*
 * Each call returns a new RequestOptions with the ALL disk cache strategy; the modal applies it
 * when loading its header image.
 */
package images

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Glide options for the promo images: kept on disk, as downloaded and as shown, for the next time
 * the promo shows.
 */
object ImageRequestOptions {
    @JvmStatic
    fun create(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
}
