/*
 * Plays one audio ad at a time through a single ExoPlayer held in this singleton, and keeps the
 * ad's banner, skip countdown, audio focus and tracking events in step with that player.
 * initializePlayer must run first: it builds the session, attaches the shared listener, wires the
 * click handlers and then either blocks or skips the ad, or starts it, depending on whether the
 * device volume reaches AdManager.placementOpacity. Once the player reports STATE_READY,
 * ProgressTracker polls the position and forwards each progress action to sendEvent, which drops
 * an action equal to the last one sent. Ending, skipping and errors all lead to releasePlayer,
 * which clears the player, the pause reasons and the event history so the next ad starts fresh.
 */
package evtavio.plugin

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import app.audio.AudioFocusController
import com.evtavio.sdk.init.EvtavioInstance
import ads.display.AdConfig
import ads.display.AdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import evtavio.model.AdRequestCustomResults
import evtavio.model.AudioAd
import evtavio.model.EvtavioAd
import state.AdStateStore
import ad.model.EventDevice
import ad.model.Session
import types.AdEventState
import types.AdPlacement
import types.BannerSize
import types.BannerToggle
import types.LanguageType
import types.PauseReason

/**
 * Central player controller for Evtavio ads.
 *
 * This object handles playback via ExoPlayer, tracking of ad state, behavior control based
 * on volume, UI events, and lifecycle awareness. It bridges the player and UI layers and is
 * responsible for managing all aspects of an ad's lifecycle.
 */
object EvtavioPlayer : PlayerControlView.ProgressUpdateListener {

    /**
     * These three values only seed each new player in initializePlayer; nothing here reassigns
     * them, so every ad starts at window 0, position 0, with playWhenReady true until the volume
     * branch changes it.
     */
    private var playWhenReady = true
    private var seekWindowIndex = 0
    private var seekPositionMs = 0L
    /**
     * Null before initializePlayer and after releasePlayer; most methods check it and do nothing
     * when it is null.
     */
    private var player: ExoPlayer? = null
    /**
     * Currently active ad metadata.
     */
    private var audioAd: AudioAd? = null

    /**
     * Response object containing the ad details.
     */
    private var adResponse: EvtavioAd? = null

    /**
     * Session for the current ad request.
     */
    lateinit var session: Session
    /**
     * Built once, when the object is first initialized, and attached to every player that
     * initializePlayer creates.
     */
    private val playbackListener: Player.Listener = createPlaybackListener()
    val adController = AdPlugin()

    /**
     * setup runs in initializePlayer before any requestFocus; focus is abandoned on release and
     * when pausing for the app going to the background.
     */
    private val audioFocusController = AudioFocusController()

    /**
     * A missing player reads as position 0, so the "not yet started" checks below also hold before
     * the first ad and after release.
     */
    val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    // helper to start the player once banner assets are ready
    private fun startPlayerWhenBannerReady(autoPlay: Boolean) {
        // Acts only before playback has advanced; the player is captured now, but the start is
        // deferred to a main-thread coroutine.
        if (currentPosition == 0L) {
            val currentPlayer = player
            CoroutineScope(Dispatchers.Main).launch {
                updatePlayerState(currentPlayer, autoPlay)
            }
        }
    }

    /**
     * While the position is still below skipDelay, the countdown text and progress bar are shown;
     * the player is then set to play if it is not already. This is the step that actually starts a
     * fresh ad after initializePlayer pauses it.
     */
    private fun updatePlayerState(player: ExoPlayer?, autoPlay: Boolean) {
        if (currentPosition < AdConfig.skipDelay) {
            AdManager.textViews[2].visibility = View.VISIBLE
            AdManager.progressBars[0].visibility = View.VISIBLE
        }
        if (player!= null && !player.playWhenReady){
            player.playWhenReady = true
        }
    }

    val progressTracker: ProgressTracker = ProgressTracker()

    /**
     * Polls the playback position and dispatches progress events.
     */
    class ProgressTracker : Runnable {
        // The no-argument Handler binds to the Looper of the thread that first initializes
        // EvtavioPlayer, and run() executes there.
        private val handler = Handler()

        // A second start while polling is already running queues a second chain of polls; stop
        // removes every pending post of this runnable.
        fun start() {
            handler.post(this)
        }

        fun stop() {
            handler.removeCallbacks(this)
        }

        override fun run() {
            // For skippable ads, while the target volume stays below placementOpacity, each poll
            // calls showAd and returns without reposting, so polling halts until start is called
            // again.
            if (EvtavioInstance.adType == AdPlacement.SKIPPABLE) {
                if (AdManager.targetVolume < AdManager.placementOpacity)
                {
                    AdPlugin().showAd()
                    return
                }
            }

            // getProgressEvent maps the position and duration to an action name, and "no_action"
            // means there is nothing to report for this poll.
            val action = AdManager.getProgressEvent(player?.currentPosition, player!!.duration)
            if (!action.equals("no_action", true)) {
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(action)
                }
            }
            // The completion event has already been launched above, so the tracker stops here
            // rather than polling a finished ad.
            if (action.equals("complete", true)) {
                stop()
                return
            }
            // Re-polls after 1 ms, so the same action comes up many times in a row; sendEvent's
            // previousEvent check sends it only once.
            handler.postDelayed(this, 1)
        }
    }

    fun requestAudioFocus() {
        audioFocusController.requestFocus()
    }
    /**
     * Lifecycle callback when app returns to foreground.
     * Resumes playback if not manually paused.
     */
    fun onForeground(context: Context){
        // Does nothing unless the process lifecycle is at least STARTED.
        if (ProcessLifecycleOwner.get().lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED)
        ) {

            AdManager.textViews[0].visibility = View.GONE
            // A pause made through the pause method survives foregrounding; any other pause
            // reasons are cleared and playback restarts.
            if (!SessionState.pauseReasons.contains(PauseReason.PauseMethodCalled)) {
                SessionState.pauseReasons.clear()
                startPlayback(context)
                // The event bus is resumed only for an ad that had already progressed, not for one
                // still at position 0.
                if (currentPosition > 0) {
                    adController.resumeEventBus()
                }
            }
        }
    }
    /**
     * Sends a tracking event for the current ad.
     * Prevents duplicate action firing using [AdConfig.previousEvent].
     */
    suspend fun sendEvent(action: String) {
        // Sends nothing without a player, so events launched after releasePlayer are dropped.
        if (player != null) {
            // The action becomes previousEvent before the network call, so repeats of the same
            // action, compared case-insensitively, are sent only once.
            if (!(action.equals(AdConfig.previousEvent, true))) {
                AdConfig.previousEvent = action
                AdManager.logEvent("events_to_view",  action + " is and " + AdConfig.previousEvent)
                val evtavioEventDevice  = EventDevice(false, player!!.volume)
                val controllerInternalNetwork = ControllerInternalNetwork()
                // The ad id goes through toString on a nullable value, so a missing ad or id is
                // sent as the text "null".
                controllerInternalNetwork.sendEvents(evtavioEventDevice, action, adResponse?.ad?.id.toString(), session)
            }
        }
    }

    /**
     * Skips the ad once the skip delay has passed or the device volume is below the threshold.
     * Only works if ad type is skippable.
     * Dispatches skip event and releases the player.
     */
    fun onSkipAttempt(currentSeconds : Long, adType: AdPlacement, playerState: Boolean){
        // Either enough time has passed or the volume is too low. For example, with skipDelay 5
        // and currentSeconds 3 at normal volume, nothing happens; at currentSeconds 5 the skip
        // proceeds.
        if(currentSeconds >= AdConfig.skipDelay || AdManager.targetVolume < AdManager.placementOpacity ) {
            if(adType == AdPlacement.SKIPPABLE){
                // The caller's playerState flag or a paused player is required, so the skip is
                // ignored while the player is, for instance, buffering with play requested.
                if (playerState || isPaused()) {
                    adController.dispatchVolumeLowered()
                    // The skip event is sent before releasePlayer in the same coroutine, because
                    // sendEvent needs a live player.
                    CoroutineScope(Dispatchers.Main).launch {
                        sendEvent(AdConfig.skipEvent)
                        val requestResults =
                            AdRequestCustomResults(
                                eventState = AdEventState.SKIPPED
                            )
                        AdStateStore.markSkipped(requestResults)
                        releasePlayer()
                    }
                }
            }
        }
    }
    /**
     * Not used; progress is tracked by [ProgressTracker].
     */
    override fun onProgressUpdate(pos: Long, bufferedPos: Long) {
    }


    /**
     * Requests the click-through redirect for the current ad.
     */
    fun handleClickThrough(context: Context) {
        // The player is checked when the coroutine runs, so a click after release requests no
        // redirect.
        CoroutineScope(Dispatchers.Main).launch {
            if( player != null) {
                val controllerInternalNetwork = ControllerInternalNetwork()
                controllerInternalNetwork.getRedirectTokenResponse(context, adResponse?.ad?.id.toString())
            }
        }
    }
    /**
     * Checks if player is paused.
     *
     * @return `true` if paused, false if playing or no player.
     */
    fun isPaused() = if (player != null) !player!!.playWhenReady else false

    /**
     * Checks if player is currently playing.
     *
     * @return `true` if actively playing, false otherwise.
     */
    fun isPlaying() = if (player != null) player!!.isPlaying else false
    /**
     * True when the ad has progressed and is either paused or actually playing, or when the
     * countdown text is showing. A player at position 3000 that is buffering with play requested
     * is neither paused nor playing, so only the countdown decides.
     */
    fun isBannerVisible(): Boolean {
        if (player == null) return false
        val playbackStarted = player!!.currentPosition > 0 && (isPaused() || isPlaying())
        return playbackStarted || (AdManager.textViews[2].visibility == View.VISIBLE)
    }

    /**
     * Sets up the player for the given ad and starts it when the device volume allows.
     */
    @RequiresApi(21)
    fun initializePlayer(
        context: Context,
        adResponse: EvtavioAd,
        playerView: PlayerView,
        audioAd: AudioAd
    ) {
        audioFocusController.setup(context)
        this.audioAd = audioAd
        this.adResponse = adResponse
        // The session is created before the player is assigned, so sendEvent never sees a player
        // without a session.
        session = Session(AdManager.getSessionId(context))
        val exoPlayer = ExoPlayer.Builder(context).build()
        playerView.player = exoPlayer
        // The clip URI comes from toString on a nullable value, so a missing clip becomes the text
        // "null".
        val mediaItem = MediaItem.fromUri(adResponse.ad?.audioClip.toString())
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.playWhenReady = playWhenReady
        exoPlayer.seekTo(seekWindowIndex, seekPositionMs)
        exoPlayer.addListener(playbackListener)
        exoPlayer.prepare()
        // The player is published only after it is fully configured and preparing.
        player = exoPlayer
        // textViews[0] applies the volume, textViews[3] shows the ad, and both banner image sizes
        // lead to click-through.
        AdManager.textViews[0].setOnClickListener { AdManager.applyVolume(context) }
        AdManager.textViews[3].setOnClickListener { adController.showAd() }
        AdManager.bannerImages[0].setOnClickListener { handleClickThrough(context) }
        AdManager.bannerImages[1].setOnClickListener { handleClickThrough(context) }
        // Below the volume threshold, a skippable ad is shown at once. Otherwise the banner is
        // shown and playback is reported blocked, and focus is requested only if an ad is playing
        // and at least one pause has been recorded.
        if (EvtavioInstance.getDeviceVolume(context) < AdManager.placementOpacity) {
            if (EvtavioInstance.adType == AdPlacement.SKIPPABLE) {
                adController.showAd()
            } else {
                AdConfig.setBannerVisibility(View.VISIBLE)
                adController.dispatchPlaybackBlocked(PauseReason.PhoneVolumeLowered)
                if (adController.isAdPlaying() && SessionState.pauseCount > 0) {
                    requestAudioFocus()
                }
            }
        } else if (currentPosition == 0L) {
            // Paused first; updateBannerVisibility then starts it through
            // startPlayerWhenBannerReady once the banner is set.
            player?.playWhenReady = false
            updateBannerVisibility(BannerToggle.TRUE, context, EvtavioInstance.bannerType)
            requestAudioFocus()
            // Start and impression have different names, so the dedupe in sendEvent keeps both,
            // and they go out in this order.
            CoroutineScope(Dispatchers.Main).launch {
                sendEvent(AdConfig.startEvent)
                sendEvent(AdConfig.impressionEvent)
            }
            if (EvtavioInstance.getDeviceVolume(context) < AdManager.placementOpacity && EvtavioInstance.adType == AdPlacement.SKIPPABLE) {
                adController.showAd()
            }
        }
        AudioFocusController().enable(context)
    }

    /**
     * Updates banner visibility, content, and layout based on ad assets and context.
     * Handles image/text variants and skip countdown setup.
     *
     * @param toggle Whether banner should be shown.
     * @param context Activity context.
     * @param bannerSize Preferred layout size.
     */
    fun updateBannerVisibility(
        toggle: BannerToggle,
        context: Context? = null,
        bannerSize: BannerSize? = null
    ) {

        // Does nothing until the text views are registered.
        if (AdManager.textViews.size > 0) {
            if (BannerToggle.TRUE == toggle) {
                if (EvtavioInstance.adType == AdPlacement.REWARDED) {
                    try {
                        // Rewarded ads show their duration truncated to an Int; a missing ad shows
                        // the text "null".
                        AdManager.textViews[2].text = audioAd?.duration?.toInt().toString()
                    }catch (ex: Exception){
                        System.out.print(ex)
                    }

                }
                else {
                    // The progress bar's max and progress both start at skipDelay / tickDivisor,
                    // so it begins full. For example, skipDelay 5000 and tickDivisor 100 give 50
                    // for both.
                    AdManager.textViews[2].text = (AdConfig.skipDelay / AdConfig.tickInterval).toString()
                    AdManager.progressBars[0].max = (AdConfig.skipDelay / AdManager.tickDivisor).toInt()
                    AdManager.progressBars[0].progress = (AdConfig.skipDelay / AdManager.tickDivisor).toInt()
                }
                // Without a banner image, the text fallback is shown; with one, the size chooses
                // bannerImages[1] or bannerImages[0], and context must then be non-null. Any other
                // size loads nothing and does not start the player here.
                if (adResponse?.ad?.bannerImage.isNullOrEmpty()) {
                    AdManager.textViews[1].visibility = View.VISIBLE
                    startPlayerWhenBannerReady(false)
                }
                else if (bannerSize == BannerSize.MEDIUM_RECTANGLE) {
                    AdManager.loadBannerImage(AdManager.bannerImages[1], context!!, adResponse?.ad?.bannerImage.toString(), AdManager.bannerImages[1])
                    AdManager.bannerImages[1].visibility = View.VISIBLE
                    startPlayerWhenBannerReady(false)
                } else if (bannerSize == BannerSize.MOBILE_LEADERBOARD) {
                    AdManager.loadBannerImage(AdManager.bannerImages[0], context!!, adResponse?.ad?.bannerImage.toString(), AdManager.bannerImages[0])
                    AdManager.bannerImages[0].visibility = View.VISIBLE
                    startPlayerWhenBannerReady(false)
                }
            } else {
                // textViews[1] is made INVISIBLE, so it keeps its layout space, while the other
                // views are removed with GONE.
                AdManager.textViews[1].visibility = View.INVISIBLE
                AdManager.textViews[2].visibility = View.GONE
                AdManager.progressBars[0].visibility = View.GONE
                AdManager.textViews[3].visibility = View.GONE
                AdManager.bannerImages[0].visibility = View.GONE
                AdManager.bannerImages[1].visibility = View.GONE
            }
        }
    }
    /**
     * Starts playback and resumes progress tracking.
     */
    fun startPlayback(context: Context) {
        // Acts only on an existing player that is not already set to play.
        val currentPlayer = player ?: return
        if (!currentPlayer.playWhenReady) {
            if (AdManager.textViews.size > 0 && player != null) {
                AdManager.textViews[0].visibility = View.GONE
                updateBannerVisibility(BannerToggle.TRUE ,context,EvtavioInstance.bannerType)
            }

            // The position is read before resuming, to choose between a first start and a resume.
            val currentPos = currentPosition
            requestAudioFocus()

            // only auto-start if playWhenReady hasn't been enabled
            if (!currentPlayer.playWhenReady) currentPlayer.playWhenReady = true

            // At position 0, this counts as the first start; otherwise the tracker stopped by
            // pausePlayer is restarted and a resume event is sent.
            if (currentPos == 0L) {
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(AdConfig.startEvent)
                    sendEvent(AdConfig.impressionEvent)
                }
            } else {
                progressTracker.start()
                CoroutineScope(Dispatchers.Main).launch {
                    sendEvent(AdConfig.resumeEvent)
                }
            }
        }
    }
    /**
     * Pauses playback and logs pause reason.
     *
     * @param show Whether to show the skip button (for skippable ads).
     * @param reason Reason for pause (e.g. volume, manual).
     */
    fun pausePlayer(show: Boolean, reason: PauseReason) {
        if (player != null) {

            // Playback stops immediately, while events and the state store are updated later on
            // the main thread.
            player!!.playWhenReady = false
            SessionState.addPauseReason(reason)

            CoroutineScope(Dispatchers.Main).launch {
                // Only the first recorded pause reason stops the tracker and sends the pause
                // event, and only if the ad has advanced. If the player was released meanwhile,
                // the tracker still stops, but sendEvent sends nothing.
                if (SessionState.pauseCount == 1 && (player == null || player!!.currentPosition != 0L)) {
                    progressTracker.stop()
                    sendEvent(AdConfig.pauseEvent)
                }
            }

            // Listeners hear of the pause synchronously; the state store is updated later in a
            // coroutine.
            adController.dispatchPaused(reason)
            CoroutineScope(Dispatchers.Main).launch {
                val requestResults =
                    AdRequestCustomResults(
                        eventState = AdEventState.PAUSED,
                        pauseReason = reason
                    )
                AdStateStore.markPaused(requestResults)
            }

            // when paused at low volume, show the skip button or the banner
            if (show) {
                if (reason == PauseReason.AppInBackground) {
                    audioFocusController.abandonFocus()
                }
                // The skip button or banner appears only when the volume prompt is hidden, the
                // player is paused and the target volume is below placementOpacity.
                if (AdManager.textViews[0].visibility == View.GONE && isPaused() && AdManager.targetVolume < AdManager.placementOpacity) {
                    if (EvtavioInstance.adType == AdPlacement.SKIPPABLE) adController.showAd()
                    else AdConfig.setBannerVisibility(View.VISIBLE)
                }

            } else {
                // When no UI is to be shown, focus is requested again as long as an ad is still
                // reported as playing.
                if (adController.isAdPlaying()) {
                    requestAudioFocus()
                }
            }
        }
    }

    /**
     * Releases the player and cleans up resources.
     * Stops progress tracking and resets the banner state.
     */
    fun releasePlayer() {

        // The banner and session state are reset even when there is no player, so repeated calls
        // end in the same state.
        AdConfig.setBannerVisibility(View.GONE)
        updateBannerVisibility(BannerToggle.FALSE ,null,EvtavioInstance.bannerType)
        SessionState.pauseReasons.clear()
        AdConfig.skipEnabled = false
        // Resetting previousEvent lets the next ad's first event pass the dedupe in sendEvent.
        AdConfig.previousEvent = "previous"
        if (player != null) {

            // The tracker stops before release, because each poll dereferences the player.
            progressTracker.stop()
            player!!.release()
            audioFocusController.abandonFocus()
            // Setting the player to null makes the null checks elsewhere treat the ad as gone.
            player = null
        }

    }


    /**
     * Creates and configures the ExoPlayer listener to handle playback lifecycle:
     * - When ready
     * - When playback ends
     * - When errors occur
     */
    private fun createPlaybackListener() = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // Idle and buffering are only logged.
                Player.STATE_IDLE -> {
                    AdManager.logEvent(
                        "player_position",
                        "changed state to ExoPlayer.STATE_IDLE -"
                    )
                }

                Player.STATE_BUFFERING -> {
                    AdManager.logEvent(
                        "player_position",
                        "changed state to ExoPlayer.STATE_BUFFERING -"
                    )
                }

                Player.STATE_READY -> {
                    // Every READY transition posts the tracker again, including after buffering.
                    progressTracker.start()
                    // Java callers get a loaded callback, with the ad paused if the app is not
                    // started or is muted; other callers get a STARTED record in the state store.
                    if(EvtavioInstance.getLanguageType() == LanguageType.JAVA){
                        if (!ProcessLifecycleOwner.get().lifecycle.currentState
                            .isAtLeast(Lifecycle.State.STARTED) || AdConfig.muted
                        ) {

                            player?.playWhenReady = false
                        }
                        // audioAd was set in initializePlayer before this player existed.
                        adController.dispatchLoaded(audioAd!!)
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            val requestResults =
                                AdRequestCustomResults(eventState = AdEventState.STARTED, audioAd = audioAd)
                            AdStateStore.markStarted(requestResults)
                        }
                    }
                }

                Player.STATE_ENDED -> {
                    // The player is released before completion is reported, so listeners see a
                    // cleared state.
                    releasePlayer()
                    if(EvtavioInstance.getLanguageType() == LanguageType.JAVA) {
                        adController.dispatchCompleted()
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            val requestResults =
                                AdRequestCustomResults(eventState = AdEventState.FINISHED)
                            AdStateStore.markFinished(requestResults)
                        }
                    }

                }

            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // The Java callback and the failure record both carry the error's text form.
            AdConfig.skipEnabled = false

            adController.dispatchError(error.toString())
            // The player is released once the skip event, which reads it, has gone.
            CoroutineScope(Dispatchers.Main).launch {
                sendEvent(AdConfig.skipEvent)
                val requestResults =
                    AdRequestCustomResults(eventState = AdEventState.FAILED, failureReason = error.toString())
                AdStateStore.markFailed(requestResults)
                releasePlayer()
            }

        }
    }
}
