package evtavio.plugin

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.ui.PlayerView
import ads.display.AdConfig
import ads.display.AdManager
import events.AdEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.AdCustomEvent
import model.AdResponse
import evtavio.model.AudioAd
import settings.RequestSettings
import types.AdEventState
import types.AdPlacement
import types.AdRequestResult
import types.BannerSize
import types.LanguageType
import types.PauseReason
import com.evtavio.sdk.init.EvtavioInstance
import com.google.android.material.imageview.ShapeableImageView

/**
 * Primary entry point for managing the full lifecycle of an ad.
 *
 * This class coordinates:
 * - Rendering and preparing audio/banner ads
 * - Forwarding ad lifecycle callbacks to registered [AdListener] implementations in [AdConfig.trackers]
 * - Starting the ad countdown timer
 */
class AdPlugin : AdListener {

    private var enabled = true

    /**
     * Appends [listener] to the tracker list in [AdConfig], so it receives
     * all subsequent ad lifecycle callbacks.
     *
     * @param listener A [AdListener] implementation to register for ad event callbacks.
     */
    private fun addListener(listener: AdListener){
        AdConfig.trackers.add(listener)
    }

    /**
     * Sets the visibility of the first slot in [AdManager.textViews].
     * Guards against index-out-of-bounds and skips the write if the value is unchanged.
     *
     * @param visibility [View.VISIBLE] or [View.GONE].
     */
    private fun setPromptVisibility(visibility: Int) {
        // textViews is empty until init stores views. Writing only on change leaves a matching
        // visibility untouched.
        if (AdManager.textViews.isEmpty()) return
        if (AdManager.textViews[0].visibility != visibility) {
            AdManager.textViews[0].visibility = visibility
        }
    }


    /**
     * Pauses the current ad playback.
     *
     * When [AdPlayer.isPaused] reports `true`, the unmute prompt in the first UI slot is
     * made visible before delegating to [AdPlayer.pausePlayer].
     *
     * @param pauseReason Identifies who initiated the pause.
     */
    fun pauseAd(pauseReason: PauseReason) {

        // The prompt is shown only when the player already reports paused before this call.
        // pausePlayer runs in either case.
        if (AdPlayer.isPaused()){
            if (AdManager.textViews.isNotEmpty()) {
                AdManager.textViews[0].visibility = View.VISIBLE
            }
        }
        AdPlayer.pausePlayer(true, pauseReason)
    }

    /** Mutes the ad UI and pauses playback when the hosting app moves to the background. */
    fun onAppBackgrounded() {
        // muted is set before pausing; onAppResumed sets it back to false.
        AdConfig.muted = true
        AdPlayer.pausePlayer(true, PauseReason.AppInBackground)
    }

    /** Notifies all trackers that playback has resumed and publishes [AdEventState.RESUMED] to [AdEventBus]. */
    fun resumeEventBus() {
        // Trackers are called synchronously on the caller's thread. The bus event is published
        // afterwards from a new Main-dispatcher coroutine that is not tied to any lifecycle.
        dispatchResumed()
        CoroutineScope(Dispatchers.Main).launch {
            AdEventBus.emitPlaybackEvent(AdCustomEvent(playbackEvent = AdEventState.RESUMED))
        }
    }

    /** Forwards [context] to [AdPlayer.onForeground]. */
    fun attachContext(context: Context) {
        AdPlayer.onForeground(context)
    }

    /**
     * Called when the hosting app returns to the foreground.
     *
     * Stores the current device volume, then:
     * 1. Not paused through [PauseReason.PauseMethodCalled]: delegates to [handleVolumeChange].
     * 2. Otherwise, with the volume at or above the threshold: records the volume reason and hides the unmute prompt.
     * 3. Otherwise: calls [showAd] for skippable ads or shows the unmute prompt.
     *
     * @param context Android [Context] used to query volume and re-trigger playback.
     */
    fun onAppResumed(context: Context) {
        AdConfig.muted = false
        // The stored value is taken before the branch. The comparisons below query the device
        // volume again rather than reading this field.
        AdManager.currentVolume = EvtavioInstance.getDeviceVolume(context)
        // PauseMethodCalled is present after handleVolumeChange paused for a low volume, so that
        // case is handled here instead of by a fresh volume check.
        if (!PauseController.reasons.contains(PauseReason.PauseMethodCalled)) {
            handleVolumeChange(context)
        } else {
            AdPlayer.requestAudioFocus()
            if (EvtavioInstance.getDeviceVolume(context) >= AdManager.placementOpacity) {
                PauseController.add(PauseReason.PhoneVolumeLowered)
                setPromptVisibility(View.GONE)
            } else {
                if (EvtavioInstance.getAdType() == AdPlacement.SKIPPABLE){
                    showAd()
                } else {
                    setPromptVisibility(View.VISIBLE)
                }
            }
        }

        // AppInBackground is added on every resume, after either branch has run.
        PauseController.add(PauseReason.AppInBackground)
    }

    /**
     * Reacts to a device volume change to either pause/resume the ad or update the prompt
     * visibility, depending on whether playback is currently active.
     *
     * Branches into two flows:
     * 1. Ad is playing: resumes if volume is in range; pauses (or calls [showAd] for skippable
     *    ads) if volume drops below the placement opacity threshold.
     * 2. Ad not playing but the unmute prompt is visible: clears the pause reasons and resumes
     *    if volume recovers above the threshold.
     *
     * @param context [Context] used to query the current device volume.
     */
    fun handleVolumeChange(context: Context) {
        if (isAdPlaying()) {
            AdPlayer.requestAudioFocus()
            // A volume exactly equal to placementOpacity counts as high enough to resume.
            if (EvtavioInstance.getDeviceVolume(context) >= AdManager.placementOpacity) {
                // Clearing all pause reasons before restarting means a volume-driven resume also
                // drops the background and explicit-pause reasons.
                PauseController.reasons.clear()
                AdPlayer.startPlayback(context)
                resumeEventBus()
            } else {
                if (EvtavioInstance.getAdType() == AdPlacement.SKIPPABLE){
                    showAd()
                } else {
                    // The target volume drops by 0.07 on each call, e.g. 0.50 becomes 0.43 and
                    // then 0.36 on the next drop. Nothing here sets a lower limit.
                    AdManager.targetVolume -= 0.07f
                    // The order matters here. The reason is tracked, the pause uses the same
                    // reason, and PauseMethodCalled is added last so that onAppResumed takes its
                    // else branch for this pause.
                    PauseController.track(PauseReason.PhoneVolumeLowered)
                    AdPlayer.adController.pauseAd(PauseReason.PhoneVolumeLowered)
                    PauseController.add(PauseReason.PauseMethodCalled)
                }
            }
        } else {
            // When no ad is playing, volume changes matter only while the unmute prompt is
            // showing. The isNotEmpty check keeps slot 0 from being read before init has stored
            // views.
            if (AdManager.textViews.isNotEmpty() && AdManager.textViews[0].visibility == View.VISIBLE) {
                if (EvtavioInstance.getDeviceVolume(context) >= AdManager.placementOpacity) {
                    PauseController.reasons.clear()
                    AdPlayer.startPlayback(context)
                    resumeEventBus()
                }
            }
        }
    }

    /** Passes [value] to [RequestSettings.updateSessionValue]. */
    fun setSessionValue(value: String) {
        RequestSettings.updateSessionValue(value)
    }

    /** Passes [flag] to [RequestSettings.updateFlag]. */
    fun setFlag(flag: Boolean) {
        RequestSettings.updateFlag(flag)
    }

    /** Forces the SDK to request test ads. */
    fun setForceTestAds(value: Boolean) {
        EvtavioInstance.setForceTestAds(value)
    }

    /** Passes [position] and [value] to [RequestSettings.updateStringRequestValue], using a default value when [value] is empty. */
    fun setStringValue(position: Boolean, value: String) {
        // Only an empty string is replaced by the default value. Whitespace or any other non-empty
        // value is passed on unchanged.
        if (value.isEmpty()) {
            RequestSettings.updateStringRequestValue(position, "default_evtavio_value")
        } else {
            RequestSettings.updateStringRequestValue(position, value)
        }
    }

    /** Forwards the current position, ad type and playing state to [AdPlayer.onSkipAttempt]. */
    fun showAd() {
        // The last argument is the audio playing state, not banner visibility, which is what
        // isAdPlaying reports.
        AdPlayer.onSkipAttempt(AdPlayer.getCurrentPosition(), EvtavioInstance.getAdType(), isPlayerReady())
    }

    /** Builds an [AdCountdownTimer] from [context] and starts it. */
    fun startAdTimer(context: Context){

        AdCountdownTimer(context).start()

    }

    override fun onError(error: String) {
        // Trackers receive onErrorReported, not onError. The FAILED request event is then
        // published on the Main dispatcher.
        dispatchErrorDetails(error)
        CoroutineScope(Dispatchers.Main).launch {
            AdEventBus.emitRequestEvent(AdCustomEvent(requestEvent = AdRequestResult.FAILED))
        }
    }

    /**
     * These overrides do nothing, so the plugin reacts to no callback except onError.
     */
    override fun onErrorReported(error: String) {}

    override fun onVolumeLowered() {}

    override fun onAdCompleted() {}

    override fun onAdLoaded(audioAd: AudioAd) {}

    override fun onAdStarted() {}

    override fun onAdShown(context: Context, result: AudioAd) {}

    override fun onAdPaused(pauseReason: PauseReason) {}

    override fun onAdResumed() {}


    /**
     * Stores all UI view references in [AdManager] and requests an ad, guarding against
     * double-initialization through [AdConfig.skipEnabled].
     *
     * Views are stored into fixed slots:
     * - [AdManager.textViews][0]: unmute prompt
     * - [AdManager.textViews][1]: ad-playing notice
     * - [AdManager.textViews][2]: timer / skip-countdown label
     * - [AdManager.textViews][3]: skip button
     * - [AdManager.bannerImages][0]: leaderboard banner
     * - [AdManager.bannerImages][1]: rectangle banner
     * - [AdManager.progressBars][0]: countdown progress bar
     *
     * For skippable placements with the volume below the skippable threshold, listeners are
     * notified through [dispatchVolumeLowered] instead. Initialization is skipped when an ad
     * is already playing or when [AdConfig.skipEnabled] is already set.
     *
     * @param context [Context] passed to [AdPluginController] for ad requests.
     * @param unMutePrompt Prompt label asking the user to unmute the audio stream.
     * @param adPlayingNotice Label displayed while media is playing.
     * @param adTimer Label displayed before the skip countdown expires.
     * @param adTimerBar Progress bar used to render the skip-countdown animation.
     * @param adSkip Skip button label.
     * @param adLeaderboard Leaderboard-sized banner [ShapeableImageView].
     * @param adRectangle Rectangle-sized banner [ShapeableImageView].
     * @param placement [AdPlacement] scope for this initialization call.
     * @param bannerSize [BannerSize] passed to the ad request.
     */
    fun init(
        context: Context,
        unMutePrompt: TextView,
        adPlayingNotice: TextView,
        adTimer: TextView,
        adTimerBar: ProgressBar,
        adSkip: TextView,
        adLeaderboard: ShapeableImageView,
        adRectangle: ShapeableImageView,
        placement: AdPlacement,
        bannerSize: BannerSize
    ) {

        // Skippable placements with the volume below the skippable threshold only notify
        // listeners. Nothing is stored, no ad is requested, and skipEnabled stays unchanged, so a
        // later call at a higher volume can still initialize.
        if (placement == AdPlacement.SKIPPABLE && EvtavioInstance.getDeviceVolume(context) < AdManager.skippableOpacity){
            dispatchVolumeLowered()
        } else {
            if (!isAdPlaying()) {
                // skipEnabled is set before the request and this class never clears it. Only the
                // first call that gets this far stores views and requests an ad; later calls do
                // nothing.
                if (!AdConfig.skipEnabled) {

                    AdManager.placement = placement
                    AdConfig.skipEnabled = true
                    // Clearing first makes the slots start at index 0 on every initialization.
                    // List.add(index, e) needs index <= size, so these adds must stay in ascending
                    // order; adding slot 1 before slot 0 throws IndexOutOfBoundsException.
                    AdManager.textViews.clear()
                    AdManager.bannerImages.clear()
                    AdManager.progressBars.clear()
                    AdManager.textViews.add(0, unMutePrompt)
                    AdManager.textViews.add(1, adPlayingNotice)
                    AdManager.textViews.add(2, adTimer)
                    AdManager.textViews.add(3, adSkip)

                    AdManager.bannerImages.add(0, adLeaderboard)
                    AdManager.bannerImages.add(1, adRectangle)

                    AdManager.progressBars.add(0, adTimerBar)
                    // The views are stored before the request, so any code reached from the
                    // request that reads the AdManager slots finds them populated.
                    AdPluginController(context).getAdsResponseJava(
                        placement,
                        bannerSize
                    )
                }
            }
        }
    }

    /** @return `true` when a banner is currently displayed. */
    fun isAdPlaying(): Boolean {
        // This reflects banner visibility, not audio playback. Use isPlayerReady for the player
        // state.
        return AdPlayer.isBannerVisible()
    }

    /** @return the playing state reported by [AdPlayer.isPlaying]. */
    private fun isPlayerReady(): Boolean {
        return AdPlayer.isPlaying()
    }

    /** Creates a new [PlayerView] to host the ad audio stream. */
    private fun createPlayerView(context: Context): PlayerView = PlayerView(context)

    /**
     * Creates a [PlayerView] and forwards [adResponse] to [AdPlayer.playAd] for rendering.
     * Logs the stack trace of any exception thrown during the load operation.
     *
     * @param context [Context] passed to [AdPlayer.playAd].
     * @param adResponse [AdResponse] to render.
     * @param audioAd [AudioAd] descriptor for the placement being filled.
     */
    open fun loadAd(context: Context, adResponse: AdResponse, audioAd: AudioAd) {

        // Any exception from playAd is logged and reported as an ad error; nothing is rethrown
        // to the caller.
        try {
            AdPlayer.playAd(context, adResponse, createPlayerView(context), audioAd)
        } catch (e: Exception) {
            e.printStackTrace()
            onError(e.toString())
        }
    }

    /**
     * Initializes the singleton SDK.
     *
     * @param apiKey API key of the host app.
     * @param bundleId Bundle identifier of the host app.
     * @param context [Context] passed to the SDK.
     * @param skippable Flag passed to the SDK initialization.
     * @param languageType [LanguageType] passed to the SDK initialization.
     */
    fun initialize(apiKey: String, bundleId: String, context: Context, skippable: Boolean, languageType: LanguageType){
        EvtavioInstance.init(apiKey, bundleId, context, skippable, languageType)
    }

    /**
     * Registers [callback] in [AdConfig.trackers] to receive ad lifecycle events.
     *
     * @param callback [AdListener] implementation to receive ad lifecycle events.
     */
    fun callback(callback: AdListener){
        addListener(callback)
    }

    /** Invokes [AdListener.onAdCompleted] on every listener in [AdConfig.trackers]. */
    fun dispatchCompleted() {
        // Listeners are called in the iteration order of trackers, on the caller's thread. The
        // same holds for every dispatch method below.
        for (listener in AdConfig.trackers) {
            listener.onAdCompleted()
        }
    }

    /** Invokes [AdListener.onError] with [error] on every listener in [AdConfig.trackers]. */
    fun dispatchError(error: String) {
        for (listener in AdConfig.trackers) {
            listener.onError(error)
        }
    }

    /** Invokes [AdListener.onAdPaused] with [pauseReason] on every listener in [AdConfig.trackers]. */
    fun dispatchPaused(pauseReason: PauseReason) {
        for (listener in AdConfig.trackers) {
            listener.onAdPaused(pauseReason)
        }
    }

    /** Invokes [AdListener.onAdResumed] on every listener in [AdConfig.trackers]. */
    fun dispatchResumed() {
        for (listener in AdConfig.trackers) {
            listener.onAdResumed()
        }
    }

    /** Invokes [AdListener.onVolumeLowered] on every listener in [AdConfig.trackers]. */
    fun dispatchVolumeLowered() {
        for (listener in AdConfig.trackers) {
            listener.onVolumeLowered()
        }
    }

    /** Invokes [AdListener.onAdLoaded] with [audioAd] on every listener in [AdConfig.trackers]. */
    fun dispatchLoaded(audioAd: AudioAd) {
        for (listener in AdConfig.trackers) {
            listener.onAdLoaded(audioAd)
        }
    }

    /** Invokes [AdListener.onAdShown] with [context] and [audioAd] on every listener in [AdConfig.trackers]. */
    fun dispatchShown(context: Context, audioAd: AudioAd) {
        for (listener in AdConfig.trackers) {
            listener.onAdShown(context, audioAd)
        }
    }

    /** Invokes [AdListener.onErrorReported] with [errorMessage] on every listener in [AdConfig.trackers]. */
    fun dispatchErrorDetails(errorMessage: String) {
        for (listener in AdConfig.trackers) {
            listener.onErrorReported(errorMessage)
        }
    }

    /** Invokes [AdListener.onAdStarted] on every listener in [AdConfig.trackers]. */
    fun dispatchStarted() {
        for (listener in AdConfig.trackers) {
            listener.onAdStarted()
        }
    }
}
