package app.support

import android.widget.TextView

/** Sets the app's font on this text when the current language has it. */
fun TextView.applyFont() = TypefaceHelper.applyFont(this)
