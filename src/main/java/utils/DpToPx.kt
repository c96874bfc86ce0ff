package utils

import android.content.Context

/** Density-independent pixels to pixels, rounded to the nearest pixel. */
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()
