package evtavio.model

import evtavio.types.AdEventState
import evtavio.types.AdRequestResult
import evtavio.types.PauseReason

/*
 * The Model class for the extra outcomes while processing the ad request.
 *
 * @param requestResult The result of the ad request.
 * @param eventState Audio playback event result.
 * @param audioAd Ad details.
 * @param pauseReason Audio playback paused reason.
 * @param failureReason Failure reason.
 * */
data class AdRequestCustomResults(
	private val requestResult: AdRequestResult? = null,
	private val eventState: AdEventState? = null,
	private val audioAd: AudioAd? = null,
	private val pauseReason: PauseReason? = null,
	private val failureReason: String? = null
)
