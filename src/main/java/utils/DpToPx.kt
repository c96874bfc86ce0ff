package utils

import android.content.Context
import dimens.toPx

/** Density-independent pixels to pixels, rounded to the nearest pixel. */
fun Context.dpToPx(dp: Float): Int = toPx(this, dp)
