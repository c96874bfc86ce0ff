/*
 * Keeps process-wide ad settings and tracking event names in one singleton with in-memory
 * defaults. AdManager reads the skip delay and tick interval for the skippable countdown and the
 * refresh value for ad requests, and callers can toggle the mute and skip flags.
 */
package ads.display

import evtavio.plugin.EvtavioAdsListener

object AdConfig {
    private var startEvent = "start"
    private var impressionEvent = "impression"
    private var skipEvent = "skip"
    private var resumeEvent = "resume"
    private var pauseEvent = "pause"
    private var previousEvent ="previous"
    private var mediumRectangleSize = "300*250"
    private var leaderboardSize = "320*50"
    private var skipDelaySeconds: Int=(5000L / 1000L).toInt()
    private var skippedEvent = "Skipped"
    fun setPreviousEvent(previousEvent: String) {
        this.previousEvent = previousEvent
    }

    /**
     * Skip delay in milliseconds, from which AdManager counts the skippable countdown down; with
     * 5000 the skip view appears once playback reaches 5000 ms.
     */
    private var skipDelay : Long = 5000
    /**
     * Divisor that turns remaining milliseconds into the countdown seconds shown by
     * AdManager.updateProgress.
     */
    private var tickInterval : Long=1000
    private var refreshSeconds : Int = 30
    private var timeoutMs: Long = 30000
    private var muted: Boolean=false
    private var skipEnabled: Boolean=false

    fun getTrackers(): List<EvtavioAdsListener> {
        return trackers
    }
    private val trackers : MutableList<EvtavioAdsListener> = arrayListOf()


    fun getMuted(): Boolean {
        return muted
    }

    fun getTickInterval(): Long {
        return tickInterval
    }

    fun getSkipDelay(): Long {
        return skipDelay
    }

    fun getPauseEvent(): String {
        return pauseEvent
    }

    fun getImpressionEvent(): String {
        return impressionEvent
    }

    fun getRefreshSeconds(): Int {
        return refreshSeconds
    }

    fun getPreviousEvent(): String {
        return previousEvent
    }

    fun getResumeEvent(): String {
        return resumeEvent
    }

    fun getSkipEvent(): String {
        return skipEvent
    }

    fun getStartEvent(): String {
        return startEvent
    }
    fun setMuted(muted: Boolean) {
        this.muted= muted
    }

    fun getSkipEnabled(): Boolean {
        return skipEnabled
    }
    fun setSkipEnabled(skipEnabled: Boolean) {
        this.skipEnabled= skipEnabled
    }

    /**
     * Applies an android View visibility constant to the first text view held by AdManager, and
     * does nothing when that list is empty.
     */
    fun setBannerVisibility(visibility: Int) {
        if (AdManager.getTextViews().size > 0) {
            AdManager.getTextViews()[0].visibility = visibility
        }
    }
}
