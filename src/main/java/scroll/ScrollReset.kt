/*
 * Compares the version stored under reset_version with PromoVersionStore's current one; clear
 * stores the current version, so isPending stays false until the version changes. With nothing
 * stored, 0 is compared.
 */
package scroll

import android.content.Context
import helpers.PromoVersionStore

/**
 * A carousel scroll reset is pending once a new inbox version has arrived since the last reset.
 */
object ScrollReset {
    private fun prefs(context: Context) = context.getSharedPreferences("trumpet_carousel", Context.MODE_PRIVATE)

    fun isPending(context: Context): Boolean = prefs(context).getInt("reset_version", 0) != PromoVersionStore.getVersion(context)

    fun clear(context: Context) {
        prefs(context).edit().putInt("reset_version", PromoVersionStore.getVersion(context)).apply()
    }
}
