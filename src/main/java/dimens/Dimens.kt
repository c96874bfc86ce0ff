package dimens

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/** Density-independent pixels to pixels. */
fun toPx(context: Context, dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()
