/*
 * Keeps promo version state in one private SharedPreferences file. saveVersion records a fetched
 * version, markSeen copies it into seen_version, and hasUnseenVersion is true while version
 * exceeds seen_version; both read 0 when unset. getEnvironment returns null when nothing is stored
 * or no Environment value matches.
 */
package helpers

import android.content.Context
import android.content.SharedPreferences
import com.torverel.trumpet.model.Environment

/**
 * Stored SDK state: the inbox version last fetched, the version the user has seen (the
 * notification badge shows while a newer one exists) and an environment override.
 */
object PromoVersionStore {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("trumpet_promos", Context.MODE_PRIVATE)

    fun saveVersion(context: Context, version: Int) {
        prefs(context).edit().putInt("version", version).apply()
    }

    fun getVersion(context: Context): Int = prefs(context).getInt("version", 0)

    fun hasUnseenVersion(context: Context): Boolean = getVersion(context) > prefs(context).getInt("seen_version", 0)

    fun markSeen(context: Context) {
        prefs(context).edit().putInt("seen_version", getVersion(context)).apply()
    }

    fun getEnvironment(context: Context): Environment? {
        val value = prefs(context).getString("environment", null) ?: return null
        return Environment.values().firstOrNull { it.value == value }
    }
}
