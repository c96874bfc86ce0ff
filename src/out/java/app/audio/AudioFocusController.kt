/*
 * Tracks the music stream volume and audio focus for ad playback, storing volume as a 0 to 1 ratio
 * in AdManager's shared fields. start must run first: it obtains the AudioManager, registers a
 * VolumeObserver on system settings, records the maximum volume and creates the focus listener
 * that requestFocus and abandonFocus hand to the system. Volume changes come back through
 * onVolumeChanged, which compares the new ratio with AdManager.placementOpacity to show, pause or
 * reattach ads. Focus changes are only logged.
 */
package app.audio

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.View
import ads.display.AdManager
import evtavio.plugin.AdPlugin
import com.evtavio.sdk.init.EvtavioInstance
import ads.model.AdPlacement
import ads.model.PauseReason

class AudioFocusController {
    private val sdkName = "Evtavio"
    private val volumeChangedEvent = "VolumeChanged"
    private var audioManager: AudioManager? = null
    private val focusLostEvent = "AudioFocusLost"
    private var hasFocus = false
    /**
     * Set by requestFocus and cleared by abandonFocus; focus loss is logged only while it is true.
     */
    private var focusRequested = false
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Built lazily so that focusListener, assigned in start, exists at first access; reading it
     * before start throws at the !!.
     */
    private val focusRequest: AudioFocusRequest by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Transient gain, the same focus type the pre-API-26 branch of requestFocus asks for.
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(focusListener!!).build()
        } else {
            // only read on API 26 and above
            focusRequest
        }
    }
    /**
     * audioManager must already be set by start or onVolumeChanged, or the !! throws.
     */
    private fun getStreamVolume() = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
    fun getMaxVolume() = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    private fun handleFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            AdManager.logEvent("AudioManager", "Audio focus gain")
        }
        // All three loss kinds, including the duckable one, are handled alike.
        if (focusRequested && (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)) {
                AdManager.logEvent("AudioManager", "Audio focus changed")
        }
    }

    fun start(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        context.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            VolumeObserver(context, Handler())
        )
        AdManager.maxVolume = audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        focusListener = AudioManager.OnAudioFocusChangeListener {
            handleFocusChange(it)
        }
        hasFocus = true
    }

    fun getVolumeRatio(): Float {
        try {
            // Integer volume over float max gives a ratio, for example 5 of 15 gives 0.333; if
            // reading throws, the previous AdManager.currentVolume is returned unchanged.
            AdManager.currentVolume = getStreamVolume() / getMaxVolume().toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AdManager.currentVolume
    }

    fun onVolumeChanged(context: Context) {
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // The old ratio must be read before getVolumeRatio overwrites AdManager.currentVolume.
        val oldVolume = AdManager.currentVolume
        val newVolume = getVolumeRatio()
        val adPlugin = AdPlugin()
        // Runs on every change, even when the ratio is unchanged: a skippable placement below
        // placementOpacity shows the ad.
        if (EvtavioInstance.adType == AdPlacement.SKIPPABLE && newVolume < AdManager.placementOpacity) {
            adPlugin.showAd()
        }
        AdManager.targetVolume = newVolume
        // Example with placementOpacity 0.5: going from 0.6 to 0.4 with the first text view gone
        // pauses a non-skippable ad, while going from 0.4 to 0.6 attaches the context.
        if (oldVolume != newVolume) {
            // Dropping below the threshold while the first text view is hidden pauses any ad but
            // a skippable one, which was shown above.
            if (newVolume < AdManager.placementOpacity && AdManager.textViews[0].visibility == View.GONE) {
                if (EvtavioInstance.adType != AdPlacement.SKIPPABLE) {
                    adPlugin.pauseAd(PauseReason.PhoneVolumeLowered)
                }
            } else if ((oldVolume < AdManager.placementOpacity || AdManager.textViews[0].visibility == View.VISIBLE) && newVolume >= AdManager.placementOpacity) {
                // Reached when the ratio rises to or above the threshold from below, or is at or
                // above it while the first text view is visible.
                adPlugin.attachContext(context)
            }
        }
    }

    /**
     * Requires start to have run, since both branches use audioManager and the listener; the flag
     * is set before asking so loss callbacks are logged from then on.
     */
    fun requestFocus() {
        focusRequested = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager!!.requestAudioFocus(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager!!.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
    }

    /**
     * Clears the flag first so later loss callbacks go unlogged, then releases the same request
     * object or listener that requestFocus registered.
     */
    fun abandonFocus() {
        focusRequested = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest ?: return
            audioManager!!.abandonAudioFocusRequest(focusRequest)
        } else {
            focusListener ?: return
            @Suppress("DEPRECATION")
            audioManager!!.abandonAudioFocus(focusListener)
        }
    }
}
