/*
 * update copies the host app's flag into a private preferences file with apply; isSubscribed reads
 * that copy, so it stays false until update has run.
 */
package promos

import android.content.Context
import trumpet.Trumpet

/**
 * The SDK's stored copy of the host app's subscriber flag.
 */
object SubscriptionState {
    private fun prefs(context: Context) = context.getSharedPreferences("trumpet_promos", Context.MODE_PRIVATE)

    fun isSubscribed(context: Context): Boolean = prefs(context).getBoolean("subscriber", false)

    fun update(context: Context) {
        prefs(context).edit().putBoolean("subscriber", Trumpet.getOrCreate(context).app.isSubscriber).apply()
    }
}
