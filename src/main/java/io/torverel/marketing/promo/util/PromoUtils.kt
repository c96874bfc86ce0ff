/*
 * Helpers for promo screens: they parse colour strings, open links in a browser, and size an
 * ImageView from the image's own dimensions before the image arrives.
 */
package io.torverel.marketing.promo.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.ImageView
import io.torverel.marketing.promo.model.Promo

/** A colour string such as "#RRGGBB" or "#AARRGGBB" as a colour int. */
fun String.toColor(): Int = Color.parseColor(this)

/** Opens the URL in the browser; nothing happens when no app can open it. */
fun Context.openInBrowser(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    catch (ex: ActivityNotFoundException) {}
}

/**
 * Keeps room for the whole image across the screen's width before it has loaded, when the image
 * gives its size.
 */
fun ImageView.setupMinHeightForImage(image: Promo.Image) {
    val width = image.width ?: return
    val height = image.height ?: return
    if (width <= 0 || height <= 0) {
        return
    }
    // Scales the screen width by the image's aspect ratio. For example, a 1080-pixel-wide screen
    // and a 1200x600 image give 1080*600/1200 = 540. Multiplying before dividing keeps integer
    // division from losing the ratio.
    minimumHeight = resources.displayMetrics.widthPixels * height / width
}
