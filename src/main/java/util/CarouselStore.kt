/*
 * Keeps two values in the trumpet_carousel preferences file, which ScrollReset shares under its
 * own key; writes use apply, so they are saved in the background but seen by reads at once.
 */
package util

import android.content.Context
import android.content.SharedPreferences

/**
 * The carousel's state that outlives its views: scroll position and collapsed state.
 */
object CarouselStore {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("trumpet_carousel", Context.MODE_PRIVATE)

    fun savePosition(context: Context, position: Int) {
        prefs(context).edit().putInt("position", position).apply()
    }

    /**
     * Returns 0 until a position has been saved.
     */
    fun loadPosition(context: Context): Int = prefs(context).getInt("position", 0)

    fun isCollapsed(context: Context): Boolean = prefs(context).getBoolean("collapsed", false)

    fun setCollapsed(context: Context, collapsed: Boolean) {
        prefs(context).edit().putBoolean("collapsed", collapsed).apply()
    }
}
