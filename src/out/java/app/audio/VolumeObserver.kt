/*
 * Forwards every settings change under the observed URI to a fresh AudioFocusController's
 * onVolumeChanged, ignoring this observer's own notifications.
 */
package app.audio

import android.content.Context
import android.database.ContentObserver
import android.os.Handler

class VolumeObserver(context: Context, handler: Handler) : ContentObserver(handler) {
    private val context: Context = context

    override fun deliverSelfNotifications(): Boolean {
        return false
    }
    override fun onChange(selfChange: Boolean) {
        // A new controller per change keeps no instance state, so only AdManager's fields persist
        // between calls.
        AudioFocusController().onVolumeChanged(context)
    }
}
